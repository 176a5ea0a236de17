package com.gardevio.bgms_p.common.widget.listener;

import com.gardevio.bgms_p.common.widget.WheelView;

/**
 * WheelView改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 在WheelView当前项改变时调用该方法
	 * @param wheel wheel
	 * @param oldValue old value
	 * @param newValue new value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
