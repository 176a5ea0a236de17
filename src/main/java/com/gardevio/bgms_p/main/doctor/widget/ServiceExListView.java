/*
 * An ExpandableListView that paints one extra header view over its top edge, mirroring the group
 * of the first visible row. Scrolling and layout both turn the first visible flat position into a
 * group and child and pass them to configureHeaderView. That method asks the adapter for a state,
 * fills the header and places it, and dispatchDraw then paints the header over the rows when it is
 * marked visible. Group clicks and taps on the pinned header both go to toggleGroup, which flips
 * the expanded status the adapter keeps. setAdapter casts its argument to the header interface.
 */
package com.gardevio.bgms_p.main.doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬停的ExpandableListView：滚动时当前分组的标题（setHeaderView设置的View）固定在顶部，下一组上来时被推出。
 * 点击分组或悬停的标题展开/收起该组，状态记录在适配器里。适配器须实现ServiceExListViewHeaderAdapter。
 */
public class ServiceExListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * 悬停标题的适配器接口
     */
    public interface ServiceExListViewHeaderAdapter {
        // 不显示悬停标题
        int PINNED_HEADER_GONE = 0;
        // 悬停标题完全显示
        int PINNED_HEADER_VISIBLE = 1;
        // 悬停标题正被下一组推出
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * 第一个可见行（childPosition为-1时是分组行）对应的悬停标题状态
         */
        int getTreeHeaderState(int groupPosition, int childPosition);

        /**
         * 把分组的内容设置到悬停标题上
         */
        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * 记录分组的展开状态，1展开，0收起
         */
        void onHeadViewClick(int groupPosition, int status);

        /**
         * Returns the status last stored through onHeadViewClick. toggleGroup treats 0 as
         * collapsed and any other value as expanded.
         */
        int getHeadViewClickStatus(int groupPosition);
    }

    /**
     * This is full opacity on the 0 to 255 alpha scale passed to configureTreeHeader.
     */
    private static final int MAX_ALPHA = 255;

    private ServiceExListViewHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Only configureHeaderView writes this flag. It decides both whether the header is drawn and
     * whether touches on it are intercepted.
     */
    private boolean mHeaderViewVisible;
    /**
     * The cached measured size of the header. It also serves as the touch rectangle measured from
     * the list's top-left corner, and as the height used in the push-up calculation.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * Records where the last press landed, so a release toggles only when the press also began
     * inside the header.
     */
    private float mDownX;
    private float mDownY;

    public ServiceExListView(Context context) {
        super(context);
        registerListener();
    }

    public ServiceExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
    }

    public ServiceExListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListener();
    }

    /**
     * Every constructor registers the view as its own scroll and group-click listener. An outside
     * call to setOnScrollListener or setOnGroupClickListener would replace this behaviour.
     */
    private void registerListener() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * 设置悬停的分组标题View
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        // The header gets list-row layout params because onMeasure measures it with measureChild.
        // The fading edge length is set to zero, and requestLayout makes onMeasure and onLayout
        // size and place the new header.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement ServiceExListViewHeaderAdapter makes this cast throw
        // ClassCastException.
        mAdapter = (ServiceExListViewHeaderAdapter) adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        toggleGroup(groupPosition);
        // Returning true consumes the click, so the list's default expand or collapse does not run
        // as well as toggleGroup.
        return true;
    }

    // 按适配器记录的状态展开或收起分组
    private void toggleGroup(int groupPosition) {
        // Example: if group 2 reads status 0, this stores 1, expands group 2 and moves it to the
        // top. The next call then reads 1, stores 0 and collapses the group.
        if (mAdapter.getHeadViewClickStatus(groupPosition) == 0) {
            mAdapter.onHeadViewClick(groupPosition, 1);
            expandGroup(groupPosition);
            setSelectedGroup(groupPosition);
        } else {
            mAdapter.onHeadViewClick(groupPosition, 0);
            collapseGroup(groupPosition);
        }
    }

    /**
     * 点在悬停标题上时，按下抬起都由标题处理，抬起时展开/收起它的分组
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // Consuming a press inside the header keeps it from reaching the row drawn
                    // underneath it.
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    // A toggle needs both the press and the release inside the header. The group
                    // is read from the first visible row, which is the group the header is
                    // showing.
                    if (x <= mHeaderViewWidth && y <= mHeaderViewHeight
                            && mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
                        int groupPosition = getPackedPositionGroup(packedPosition);
                        // A negative group means the first row maps to no group. Nothing is
                        // toggled, but the release is still consumed.
                        if (groupPosition >= 0) {
                            toggleGroup(groupPosition);
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs right after the list itself, and
            // its size is cached for layout, touch tests and push-up math.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // On each list layout the header is first placed at the top, and configureHeaderView
            // may then shift it upward.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
            configureHeaderView(getPackedPositionGroup(packedPosition), getPackedPositionChild(packedPosition));
        }
    }

    /**
     * 按第一个可见行更新悬停标题的内容和位置
     */
    private void configureHeaderView(int groupPosition, int childPosition) {
        // 没有分组或第一行不是分组内的行时不显示
        if (mHeaderView == null || mAdapter == null || groupPosition < 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
        switch (state) {
            case ServiceExListViewHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case ServiceExListViewHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // Layout runs only when the header has moved from the top, so a scroll that keeps
                // it in place does not lay it out again.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case ServiceExListViewHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                // 第一行的底部高于标题高度时，标题随之上移
                View firstView = getChildAt(0);
                // With no child row, bottom equals the header height, which leaves the header
                // unshifted and fully opaque.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    // Example: with a header height of 60 and a first-row bottom of 45, y is -15
                    // and alpha is 255 * 45 / 60 = 191 in integer math. The header moves up 15 px
                    // and fades. A bottom of 60 or more keeps y at 0 and alpha at 255.
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is never added as a child, so it is painted here by hand, after the rows,
            // which puts it on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is a flat list position. getExpandableListPosition turns it into a
        // packed value holding the group and child.
        long packedPosition = getExpandableListPosition(firstVisibleItem);
        configureHeaderView(getPackedPositionGroup(packedPosition), getPackedPositionChild(packedPosition));
    }

    /**
     * Nothing happens on state changes; the header follows onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
