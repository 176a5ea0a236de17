/*
 * Object meant for a WebView's JavaScript interface. Page script calling showMsg gets a toast
 * shown through the held activity.
 */
package com.gardevio.bgms_p.common.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.gardevio.bgms_p.common.util.WidgetUtil;

public class JSKit {
	

	private Activity context;

	public JSKit(Activity context) {
		this.context = context;
	}

	/**
	 * Without this annotation, the method is not visible to page JavaScript on API 17 and later.
	 */
	@JavascriptInterface
	public void showMsg(String msg){
		WidgetUtil.showToast(msg,context);
	}

}
