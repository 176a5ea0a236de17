package com.gardevio.bgms_p.common.widget.adapter;

/**
 * Text source for a wheel. Indices run from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {
    /**
     * 根据index获取WheelView要显示的值
     * @param index
     * @return
     */
    public String getItem(int index);

    /**
     * 获取WheelView里元素的数量
     * @return
     */
    public int getItemsCount();

    /**
     * 返回文本最大长度
     * @return
     */
    public int getMaximumLength();
}
