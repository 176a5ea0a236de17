package com.gardevio.bgms_p.common.widget.listener;

import com.gardevio.bgms_p.common.widget.WheelView;

/**
 * WheelView滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 在WheelView开始拖动或者滚动时调用该方法
	 * @param wheel wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 在WheelView停止拖动或者滚动结束时调用该方法
	 * @param wheel wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
