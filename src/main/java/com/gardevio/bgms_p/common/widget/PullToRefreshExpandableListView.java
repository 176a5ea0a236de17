/*
 * Adds two behaviours to ExpandableListView. As its own scroll listener, it starts one load-more
 * at a time when scrolling stops with the last row in view, and shows a footer until
 * onLoadMoreComplete is called. Its touch handling remembers where a press began. On release, a
 * wide and mostly horizontal drag counts as a remove gesture: it reports the direction and the
 * start position and cancels the normal click.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 可分页加载的ExpandableListView：滑到底部停下时显示"正在加载…"并回调OnLoadMoreListener，加载完成后调用
 * onLoadMoreComplete。An item swiped sideways is reported to OnRemoveListener with its direction.
 */
public class PullToRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener onLoadMoreListener;
	private OnRemoveListener onRemoveListener;
	private TextView mFooterView;
	private boolean isLoadingMore;

	// 按下时的位置，用于判断横向滑动删除
	private float mDownX;
	private float mDownY;
	private int mDownPosition;
	private int mTouchSlop;

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 12dp converted to pixels for the footer's top and bottom padding.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setTextColor(0xFF999999);
		mFooterView.setText("正在加载…");
		mFooterView.setVisibility(View.GONE);
		// 底部提示不可点击，长按和点击都不会落到它上面
		addFooterView(mFooterView, null, false);
		// Setting itself as the listener means a caller's own setOnScrollListener would replace
		// this one and stop load-more.
		setOnScrollListener(this);
	}

	public void setonLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
		this.onRemoveListener = onRemoveListener;
	}

	// 加载结束，隐藏底部提示，可以再次加载
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止时最后一行可见即加载下一页，加载中不重复回调
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && onLoadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the footer, so the check is met once the footer row is visible;
			// the flag is set before the callback, so idle scrolls are ignored until
			// onLoadMoreComplete clears it.
			isLoadingMore = true;
			mFooterView.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// pointToPosition gives a flat list position that counts group and child rows, or
			// INVALID_POSITION when the press is on no row.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			// 横向滑过三分之一宽度、且横向距离大于纵向距离时，算作滑动删除
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Example: on a list 900px wide, the drag must exceed max(touch slop, 300) px and also
			// be longer than the vertical movement.
			if (onRemoveListener != null && mDownPosition != INVALID_POSITION
					&& Math.abs(dx) > Math.max(mTouchSlop, getWidth() / 3) && Math.abs(dx) > Math.abs(dy)) {
				// A positive dx means the finger moved right.
				onRemoveListener.removeItem(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT, mDownPosition);
				// 滑动删除不再算作点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Sending a cancel copy to the list clears its pressed state and pending click;
				// the copy is recycled afterwards.
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		// Other events and short drags get the normal list handling.
		return super.onTouchEvent(ev);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}
}
