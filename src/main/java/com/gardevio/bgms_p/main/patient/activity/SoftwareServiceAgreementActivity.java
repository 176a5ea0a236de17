/*
 * Shows the confidentiality agreement, a page bundled in the app assets, in a WebView. The title
 * bar's back button closes the screen.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

/**
 * ClassName:SoftwareServiceAgreementActivity <br/>
 * Function: 保密协议 <br/>
 */
public class SoftwareServiceAgreementActivity extends SuperActivity implements View.OnLongClickListener {

	private TextView mSoftwareTv;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_software_service_agreement);
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_software_service_title);
		mWebView = (WebView) findViewById(R.id.about_software_service_agreement_wv);
	}

	private void initData() {
		setTopTitle("保密协议");
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl("file:///android_asset/privacy.html");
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
		// Returning true marks the long press as consumed, so the WebView's own long-press
		// handling, such as starting text selection, does not run.
		return true;
	}
}
