package com.gardevio.bgms_p;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 程序崩溃后显示的页面，显示MyExceptionHanlder传来的异常信息
 */
public class ExceptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		((TextView) findViewById(R.id.exception_text)).setText(getIntent().getStringExtra("exception"));
	}
}
