/*
 * Puts one TextView tab per pager page in a horizontal LinearLayout and draws an indicator bar
 * under them. Two positions are tracked separately: currentPosition and currentPositionOffset
 * follow the pager while it scrolls and move the bar, while selectedPosition follows the settled
 * page and sets the tab colours. setViewPager must be called after the pager has its adapter,
 * because the tabs are built once from the adapter's count and titles.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个等宽标签（文字取PagerAdapter.getPageTitle），选中页的标签换色，下方指示条跟随翻页滑动，
 * 点击标签切换到该页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    // 指示条所在的页和向下一页滑过的比例
    private int currentPosition;
    /**
     * This is the fraction, from 0 to 1, of the way toward the next page, as reported by
     * onPageScrolled.
     */
    private float currentPositionOffset;
    private int selectedPosition;

    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF2E8B57;
    private Paint indicatorPaint;
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context , null);
    }

    public PagerSlidingTabStrip(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public PagerSlidingTabStrip(Context context , AttributeSet attrs , int defStyle) {
        super(context , attrs , defStyle);
        // Fill-viewport stretches the container to the strip's width so the weighted tabs split it
        // evenly.
        setFillViewport(true);
        // As a ViewGroup this view skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer , new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Two dp are rounded to pixels; at density 3 this gives 6.5, which the cast truncates to
        // 6.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 标签文字颜色，未选中和选中；选中色也用于指示条
     */
    public void setTextColor(int textColor , int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
        invalidate();
    }

    /**
     * 按ViewPager当前的适配器建立标签。A pager without an adapter gets no tabs.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager holds a single listener through this setter, so this call replaces any
        // listener set the same way.
        pager.setOnPageChangeListener(pageListener);
        // Removing the old tabs lets this method be called again for a new pager or adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0 ; i < count ; i++) {
            addTab(i , adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position , CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(16);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured for each tab, so each tab opens the page it was built for.
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 gives every tab the same share of the width.
        tabsContainer.addView(tab , new LinearLayout.LayoutParams(0 , LayoutParams.MATCH_PARENT , 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0 ; i < tabsContainer.getChildCount() ; i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Nothing is drawn until tabs exist, or while a stale position points past the last tab.
        if (tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        // 指示条在当前标签和下一个标签之间按滑动比例移动
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // The bar edges blend linearly: with offset 0.25, tab 0 at 0-100 and tab 1 at 100-200,
            // the bar spans 25-125.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(selectedTextColor);
        int height = getHeight();
        canvas.drawRect(left , height - indicatorHeight , right , height , indicatorPaint);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position , float positionOffset , int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change only on selection, while the bar already moves during the drag.
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
