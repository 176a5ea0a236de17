package com.gardevio.bgms_p.common.widget.listener;

import com.gardevio.bgms_p.common.widget.WheelView;

/**
 * WheelView点击监听器
 */
public interface OnWheelClickedListener {
	/**
	 * wheel item点击事件
	 * @param wheel wheel
	 * @param itemIndex item索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
