/*
 * Finds this process's name by matching its pid against the running process list from
 * ActivityManager.
 */
package com.gardevio.bgms_p.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 系统信息
 */
public class SystemUtil {

	// 当前进程名，找不到时返回null
	public static String getProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The list can be null, and a pid with no matching entry also ends in null.
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
