/*
 * Replaces the height constraint with an AT_MOST spec on every measure, so the list reports the
 * full height of all its rows and an enclosing scroll container does the scrolling. Width
 * measurement passes through unchanged.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView，用在ScrollView里：高度按所有条目展开，不再自己滚动
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context , AttributeSet attrs) {
        super(context , attrs);
    }

    public CustomListView(Context context , AttributeSet attrs , int defStyle) {
        super(context , attrs , defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        // AT_MOST加最大高度，ListView会量出全部条目的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by two keeps the size within the bits a MeasureSpec leaves for
        // size, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec , expandSpec);
    }
}
