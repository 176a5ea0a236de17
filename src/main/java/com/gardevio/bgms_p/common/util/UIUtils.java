package com.gardevio.bgms_p.common.util;

import android.content.Context;

import com.gardevio.bgms_p.NurseApplication;

/**
 * 界面相关的工具方法
 */
public class UIUtils {

	/**
	 * 应用的上下文。NurseApplication sets its static context only part way through onCreate, after
	 * the first preference and file calls, so the application instance (set first) is used.
	 */
	public static Context getContext() {
		// Usable as soon as the application instance exists, so preference and file helpers can
		// run early in startup.
		return NurseApplication.getInstance();
	}

	// 获取颜色值
	public static int getColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

	// dip转换为px，四舍五入
	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dip at density 1.5 is 4.5 + 0.5, giving
		// 5px.
		return (int) (dip * density + 0.5f);
	}
}
