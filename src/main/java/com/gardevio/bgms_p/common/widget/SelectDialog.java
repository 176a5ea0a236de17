/*
 * Builds a modal prompt from the dialog_select layout with the timeDialogTheme style. Each
 * constructor decides which listener is stored and whether the cancel button shows. A click on
 * either button first dismisses the dialog and then calls whichever of the two listener kinds was
 * supplied.
 */
package com.gardevio.bgms_p.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

/**
 * 提示对话框：一段提示文字，下面是"确定"一个按钮，或"取消"和"确定"两个按钮。按钮点击后对话框关闭，再回调监听。
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

	private TextView mContentTv;
	private TextView mSureTv;
	private TextView mCancelTv;
	/**
	 * Set only by the one-button listener constructor and null otherwise, in which case the sure
	 * button just closes the dialog.
	 */
	private OnSureClickListener onSureClickListener;
	/**
	 * Set only by the two-button constructor. The other listener field stays null, so at most one
	 * of them fires per click.
	 */
	private OnSelectClickListener onSelectClickListener;

	/**
	 * 只有"确定"按钮，点击后关闭
	 */
	public SelectDialog(Context context, String contentText) {
		super(context, R.style.timeDialogTheme);
		// The label comes from the yes string resource and no listener is kept, so a click only
		// closes the dialog.
		initView(contentText, context.getResources().getString(R.string.yes), null);
	}

	/**
	 * 只有一个按钮，点击后回调onSureClickListener
	 */
	public SelectDialog(Context context, OnSureClickListener onSureClickListener, String contentText, String sureName) {
		super(context, R.style.timeDialogTheme);
		this.onSureClickListener = onSureClickListener;
		initView(contentText, sureName, null);
	}

	/**
	 * 确定和取消两个按钮，分别回调sureClickListener和cancelClickListener
	 */
	public SelectDialog(Context context, OnSelectClickListener onSelectClickListener, String contentText, String sureName, String cancelName) {
		super(context, R.style.timeDialogTheme);
		this.onSelectClickListener = onSelectClickListener;
		initView(contentText, sureName, cancelName);
	}

	// cancelName为null时不显示取消按钮
	private void initView(String contentText, String sureName, String cancelName) {
		setContentView(R.layout.dialog_select);
		mContentTv = (TextView) findViewById(R.id.select_dialog_content_tv);
		mSureTv = (TextView) findViewById(R.id.select_dialog_sure_tv);
		mCancelTv = (TextView) findViewById(R.id.select_dialog_cancel_tv);
		mContentTv.setText(contentText);
		mSureTv.setText(sureName);
		if (cancelName == null) {
			mCancelTv.setVisibility(View.GONE);
			findViewById(R.id.select_dialog_divider).setVisibility(View.GONE);
		} else {
			mCancelTv.setText(cancelName);
		}
		mSureTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch closes the dialog even when no listener is set or the id
		// matches neither button.
		dismiss();
		switch (v.getId()) {
		case R.id.select_dialog_sure_tv:
			if (onSureClickListener != null) {
				onSureClickListener.onSureClickListener();
			}
			if (onSelectClickListener != null) {
				onSelectClickListener.sureClickListener();
			}
			break;
		case R.id.select_dialog_cancel_tv:
			if (onSelectClickListener != null) {
				onSelectClickListener.cancelClickListener();
			}
			break;
		default:
			break;
		}
	}

	public interface OnSureClickListener {
		void onSureClickListener();
	}

	public interface OnSelectClickListener {
		void sureClickListener();

		void cancelClickListener();
	}
}
