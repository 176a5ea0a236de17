/*
 * Reads and writes single values in private SharedPreferences files named by the caller. Missing
 * keys give "" or false. Each write or delete is committed synchronously, and deleteConfig returns
 * whether the commit succeeded.
 */
package com.gardevio.bgms_p.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，第一个参数为配置文件名（如 "preference_user"、"sysconfig_preferences"）
 */
public class PreferenceUtil {

	public static SharedPreferences getSharedPreferences(String fileName) {
		return UIUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	// 读取字符串，没有时返回""
	public static String getConfigString(String fileName, String key) {
		return getSharedPreferences(fileName).getString(key, "");
	}

	// 读取布尔值，没有时返回false
	public static boolean getConfigBoolean(String fileName, String key) {
		return getSharedPreferences(fileName).getBoolean(key, false);
	}

	public static void setSingleConfigInfo(String fileName, String key, String value) {
		// commit writes to disk before it returns, so it blocks the calling thread.
		getSharedPreferences(fileName).edit().putString(key, value).commit();
	}

	public static void setSingleConfigInfo(String fileName, String key, boolean value) {
		getSharedPreferences(fileName).edit().putBoolean(key, value).commit();
	}

	// 删除一项配置
	public static boolean deleteConfig(String fileName, String key) {
		return getSharedPreferences(fileName).edit().remove(key).commit();
	}
}
