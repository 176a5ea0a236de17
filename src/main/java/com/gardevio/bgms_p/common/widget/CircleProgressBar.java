/*
 * A plain ProgressBar subclass with the three standard constructors, so layouts can use it by its
 * own name and it keeps the default spinner look.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形加载进度（消息发送中），即系统默认的转圈ProgressBar
 */
public class CircleProgressBar extends ProgressBar {

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
