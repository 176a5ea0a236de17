package com.gardevio.bgms_p.common.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based source for a wheel. Registered observers hear about data changes so the wheel can
 * rebuild its items.
 */
public interface WheelViewAdapter {
    /**
     * 根据index获取WheelView要显示的值
     * @param index 索引
     * @param convertView view
     * @param parent parent
     * @return view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取WheelView里元素的数量
     * @return 数量
     */
    public int getItemsCount();

    /**
     * 获取一个空的view
     * @param convertView view
     * @param parent parent
     * @return view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据监听
     * @param observer observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据监听
     * @param observer observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
