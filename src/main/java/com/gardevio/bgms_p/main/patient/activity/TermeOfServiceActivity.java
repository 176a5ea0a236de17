/*
 * Shows the terms of service from a bundled asset page in a WebView. The title bar's back button
 * closes the screen.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

/**
 * ClassName:TermeOfServiceActivity <br/>
 * Function: 使用条款 <br/>
 */
public class TermeOfServiceActivity extends SuperActivity implements View.OnLongClickListener {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_terms_of_service);
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_terms_of_service_title);
		mWebView = (WebView) findViewById(R.id.activity_terms_of_service_wv);
	}

	private void initData() {
		setTopTitle("服务协议");
		mWebView.setWebChromeClient(new WebChromeClient());
		// Loading from android_asset keeps the page available offline, because it is packaged with
		// the app.
		mWebView.loadUrl("file:///android_asset/terms.html");
	}

	private void initEvent() {

		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				finish();
			}
		});
		mWebView.setOnLongClickListener(this);

	}

	@Override
	public boolean onLongClick(View v) {
		// Consuming the long press keeps the WebView from starting its default long-press
		// behaviour, such as text selection.
		return true;
	}
}
