/*
 * Draws a vertical list of adapter strings, with the current item centred between two lines and
 * its neighbours above and below, all shifted by mScrollingOffset. Drags feed doScroll directly. A
 * fling drives a Scroller whose positions a Handler turns into doScroll calls every ANIMATION_STEP
 * ms, and when it ends justify animates the leftover offset away in the same way. doScroll
 * converts whole item heights into item changes through setCurrentItem, which notifies the
 * changing listeners.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.gardevio.bgms_p.common.widget.adapter.WheelAdapter;
import com.gardevio.bgms_p.common.widget.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动显示WheelAdapter的文字，中间一项为当前项。拖动或快速滑动后停在最近的一项上。
 */
public class WheelView extends View {

	// 可见的项数
	private static final int VISIBLE_ITEMS = 5;
	// 文字大小（sp）和每项上下的间距（dp）
	private static final int TEXT_SIZE = 18;
	private static final int ITEM_PADDING = 10;
	private static final int SCROLLING_DURATION = 400;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	// 滚动动画每一步的间隔（毫秒）
	private static final int ANIMATION_STEP = 10;

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private int mItemHeight;
	private float mTextSize;
	// 当前项相对中间位置的偏移（像素），向下为正
	private int mScrollingOffset;

	private Paint mItemPaint;
	private Paint mCenterPaint;
	private Paint mLinePaint;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollY;
	private float mLastTouchedY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING,
				getResources().getDisplayMetrics());
		// Item height is the text size plus the padding above and below; at 18sp and 10dp on a
		// density-2 screen that is 36 + 40 = 76 pixels.
		mItemHeight = (int) (mTextSize + padding * 2);

		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextSize(mTextSize);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mItemPaint.setColor(Color.parseColor("#999999"));
		mCenterPaint = new Paint(mItemPaint);
		mCenterPaint.setColor(Color.parseColor("#333333"));
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.parseColor("#DDDDDD"));
		mLinePaint.setStrokeWidth(2);

		mGestureDetector = new GestureDetector(context, gestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		mScroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// 新数据比原来少时，当前项落在最后一项上
		if (mCurrentItem >= adapter.getItemsCount()) {
			// Math.max keeps the index at 0 for an empty adapter instead of -1.
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// The offset is reset so the new current item is drawn centred.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	// 是否循环滚动（最后一项之后接第一项）
	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项，超出范围时循环控件取模，非循环控件不改变。Changing listeners hear about a change.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (mCyclic) {
				// The double modulo handles negative indexes: with 12 items, -1 becomes 11 and 13
				// becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Setting the same index keeps the current offset and notifies nobody.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// The offset is reset here, and doScroll restores the remainder after calling this
			// method.
			mScrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度按最长文字的字数估算，每个字按一个字号宽
		int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// For example, 18sp at density 2 is 36 px per character, so a five-character label needs
		// 180 px plus padding.
		int width = (int) (maxLength * mTextSize) + getPaddingLeft() + getPaddingRight();
		// The height fits VISIBLE_ITEMS rows. resolveSize lets the parent's exact or maximum size
		// override both values.
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		if (mAdapter != null && mAdapter.getItemsCount() > 0) {
			int count = mAdapter.getItemsCount();
			Paint.FontMetrics fm = mItemPaint.getFontMetrics();
			// Since ascent is negative, this offset puts the vertical middle of the text on the
			// item's centre line.
			float baseline = -(fm.ascent + fm.descent) / 2;
			// 当前项上下各多画一项，滚动时边缘的项也能显示
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = mCurrentItem + i;
				if (mCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				// Item i sits i item heights from the centre, and all items move together by the
				// current offset.
				float y = centerY + i * mItemHeight + mScrollingOffset + baseline;
				canvas.drawText(mAdapter.getItem(index), centerX, y, i == 0 ? mCenterPaint : mItemPaint);
			}
		}
		// 当前项上下的分隔线
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchedY = event.getY();
			// A touch stops any fling or justify animation so the finger takes over at the current
			// offset.
			mScroller.forceFinished(true);
			clearMessages();
			if (getParent() != null) {
				// This keeps an enclosing scroll container from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getY() - mLastTouchedY);
			if (distance != 0) {
				doScroll(distance);
				mLastTouchedY = event.getY();
			}
			break;
		}
		// 没有快速滑动时，抬起手指后停到最近的一项
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		// Events are consumed even when the view is disabled or has no adapter, so they are not
		// passed on to the parent.
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mLastScrollY = 0;
			// The fling runs from 0 toward minus the velocity. The handler's last-minus-current
			// deltas invert it again, so the content moves in the finger's direction.
			mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/**
	 * 按滚动距离移动，满一项高度就换一项，不足一项的部分留在mScrollingOffset里。A non-cyclic wheel stops
	 * at its first and last item and keeps the overshoot, which justify scrolls back.
	 */
	private void doScroll(int delta) {
		mScrollingOffset += delta;
		// Integer division keeps the sign; with an item height of 40, an offset of 90 means 2
		// items toward the start and -90 means 2 toward the end.
		int count = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - count;
		int itemCount = mAdapter.getItemsCount();
		if (mCyclic && itemCount > 0) {
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else if (pos < 0) {
			// Only the items that exist are consumed: with item height 40, current item 1 and
			// offset 90, the wheel moves to item 0 and leaves 50.
			count = mCurrentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = mCurrentItem - itemCount + 1;
			pos = itemCount - 1;
		}
		// The offset is saved because setCurrentItem zeroes it whenever the index changes.
		int offset = mScrollingOffset;
		setCurrentItem(pos);
		// Only the whole items consumed are subtracted; in the cyclic case an offset of 90 leaves
		// 10.
		mScrollingOffset = offset - count * mItemHeight;
		if (mScrollingOffset > getHeight()) {
			mScrollingOffset = mScrollingOffset % getHeight() + getHeight();
		}
		invalidate();
	}

	// 停到最近的一项：偏移超过半项时滚到下一项，否则滚回当前项
	private void justify() {
		int offset = mScrollingOffset;
		int itemCount = mAdapter.getItemsCount();
		// Past half an item, the target becomes the neighbour unless a non-cyclic wheel is at that
		// end. With height 40, an offset of 25 on item 3 becomes -15, and scrolling that out lands
		// on item 2 with offset 0.
		if (offset < -mItemHeight / 2 && (mCyclic || mCurrentItem < itemCount - 1)) {
			offset += mItemHeight;
		} else if (offset > mItemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
			offset -= mItemHeight;
		}
		// The Scroller moves from 0 to offset and the handler applies the opposite sign, so the
		// total -offset brings mScrollingOffset to zero or to a full item.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
		}
		// The message is posted even when no scroll was started, so the handler still runs once
		// and redraws.
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void setNextMessage(int message) {
		// Clearing first keeps at most one animation message queued.
		clearMessages();
		mAnimationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		mAnimationHandler.removeMessages(MESSAGE_SCROLL);
		mAnimationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * 滚动动画：每一步取Scroller的位置差滚动，快速滑动结束后对齐
	 */
	private Handler mAnimationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was created with the view, so each step runs on the thread that
			// constructed it.
			mScroller.computeScrollOffset();
			int currY = mScroller.getCurrY();
			int delta = mLastScrollY - currY;
			mLastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 接近终点时直接结束，避免停在终点前一两个像素
			if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				mScroller.forceFinished(true);
			}
			// A finished scroll hands over to justify; a finished justify only redraws, which ends
			// the chain.
			if (!mScroller.isFinished()) {
				sendEmptyMessageDelayed(msg.what, ANIMATION_STEP);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				invalidate();
			}
		}
	};
}
