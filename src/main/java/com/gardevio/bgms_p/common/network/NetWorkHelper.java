/*
 * Samples Wi-Fi signal strength and classifies each reading as GOOD, WEAK or BAD, keeping the last
 * 20 readings. isOnLine only changes when two consecutive readings agree, so one odd sample does
 * not flip it. getRssi must be called repeatedly for that flag to move. isOnLine() also reports
 * false whenever Wi-Fi is off.
 */
package com.gardevio.bgms_p.common.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

public class NetWorkHelper {
	
	public static final class NetWorkState {
		public static final int NONE = 0;
		public static final int BAD  = 1;
		public static final int WEAK = 2;
		public static final int GOOD = 3;
	}
	
	private WifiManager wifiManager = null;
	private static final int MAX_SIZE = 20;
	private ArrayList<Integer> rssiRateList = new ArrayList<Integer>();
	
	private int preNetWorkState = NetWorkState.GOOD;
	private int curNetWorkState = NetWorkState.GOOD;
	private boolean isOnLine = true;
	
	public NetWorkHelper() {}
	
	public NetWorkHelper(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Sets Wi-Fi to the state it already has.
		if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
			wifiManager.setWifiEnabled(true);
		} else {
			wifiManager.setWifiEnabled(false);
		}
	}
	
	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}
	
	public void getRssi() {
		if (isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			addRssi(wifiInfo.getRssi());
		} else {
        	// Wi-Fi being off counts as a -100 dBm reading, which getNetWorkState maps to BAD.
        	curNetWorkState = NetWorkState.BAD;
        	addRssi(-100);
		}
	}
	
    private void addRssi(int v) {
    	rssiRateList.add(v);
		preNetWorkState = curNetWorkState;
		curNetWorkState = getNetWorkState(v);
		// Dropping the oldest entry keeps at most MAX_SIZE readings.
		if (rssiRateList.size() > MAX_SIZE) {
			rssiRateList.remove(0);
		}
		
		// 网络的状态连续两次不变才作为判断 isOnLine的依据
		if (curNetWorkState == preNetWorkState) {
			if(curNetWorkState == NetWorkState.GOOD) {
				isOnLine = true;
			} else if(curNetWorkState == NetWorkState.WEAK) {
				isOnLine = false;  // WEAK 状态也当作"网络不好"处理，跟BAD状态一样
			} else if(curNetWorkState == NetWorkState.BAD) {
				isOnLine = false;
			}
		}
    }
	
    /**
     * 网络的状态连续两次不变才作为判断 isOnLine的依据
     * @return
     */
    public boolean isOnLine() {
    	if (isWifiEnabled()) {
    		return isOnLine;
		} else {
        	isOnLine = false;
        	curNetWorkState = NetWorkState.BAD;
		}
    	return false;
    }
    
    /**
     * Thresholds in dBm: -45 is GOOD, -60 is WEAK, and -70 is BAD because the comparisons are
     * strict.
     */
    private int getNetWorkState(int v) {
    	if (v > -50) {
    		return NetWorkState.GOOD;
    	} else if (v > -70) {
    		return NetWorkState.WEAK;
		} else {
    		return NetWorkState.BAD;
    	}
    }
    
}
