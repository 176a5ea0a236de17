/*
 * Reports whether an active network is connected; with no active network the info is null, which
 * gives false with no exception.
 */
package com.gardevio.bgms_p.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

	// 当前是否有可用的网络连接
	public static boolean isNetworkConnect() {
		ConnectivityManager manager = (ConnectivityManager) UIUtils.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
