/*
 * Shows the fixed crash notice from its layout and has no other behaviour.
 */
package com.gardevio.bgms_p;

import android.app.Activity;
import android.os.Bundle;

/**
 * 程序崩溃后MyExceptionHanlder打开的页面，显示固定的提示
 */
public class ExceptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
	}
}
