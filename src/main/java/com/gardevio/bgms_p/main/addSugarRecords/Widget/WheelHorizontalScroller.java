/*
 * Turns touches into horizontal pixel deltas for a ScrollingListener and holds no view of its own;
 * the owner forwards its touch events to onTouchEvent. Drags report deltas directly, while flings
 * and scroll() run a Scroller that a Handler samples every ANIMATION_STEP ms. When a scroll
 * animation ends, justify calls onJustify and then drives any scroll the listener started. When
 * that settles, onFinished closes the pair that onStarted opened.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 横向滚动的手势处理：拖动和快速滑动换算成像素距离回调ScrollingListener.onScroll（向右为正），滑动停下后回调
 * onJustify让控件对齐刻度，对齐动画结束后回调onFinished。
 */
public class WheelHorizontalScroller {

    /**
     * 滚动回调
     */
    public interface ScrollingListener {
        /**
         * 滚动了distance像素，向右为正
         */
        void onScroll(int distance);

        /**
         * 开始滚动
         */
        void onStarted();

        /**
         * 滚动（含对齐）结束
         */
        void onFinished();

        /**
         * 滚动停下，需要对齐时调用，可在这里调用scroll
         */
        void onJustify();
    }

    private static final int SCROLLING_DURATION = 400;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    // 动画每一步的间隔（毫秒）
    private static final int ANIMATION_STEP = 10;

    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private ScrollingListener listener;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollX;
    private float lastTouchedX;
    /**
     * This flag makes onStarted and onFinished each fire once per scroll session.
     */
    private boolean isScrollingPerformed;

    public WheelHorizontalScroller(Context context , ScrollingListener listener) {
        gestureDetector = new GestureDetector(context , gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
    }

    /**
     * 用time毫秒滚动distance像素，回调onScroll的总和为-distance；time为0时用默认时长
     */
    public void scroll(int distance , int time) {
        // Any running animation is stopped first, and lastScrollX restarts at 0 to match the new
        // start point.
        scroller.forceFinished(true);
        lastScrollX = 0;
        // The Scroller moves from 0 to distance and each step reports last minus current, so
        // scroll(100, 0) reports -100 in total over 400 ms.
        scroller.startScroll(0 , 0 , distance , 0 , time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedX = event.getX();
                scroller.forceFinished(true);
                // A new touch cancels pending animation steps so the finger controls the position.
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                int distanceX = (int) (event.getX() - lastTouchedX);
                if (distanceX != 0) {
                    startScrolling();
                    listener.onScroll(distanceX);
                    lastTouchedX = event.getX();
                }
                break;
        }
        // 没有快速滑动时，抬起手指就对齐
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1 , MotionEvent e2 , float distanceX , float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1 , MotionEvent e2 , float velocityX , float velocityY) {
            lastScrollX = 0;
            // The fling heads toward minus the velocity and the handler inverts it again, so a
            // rightward fling reports positive deltas, as a rightward drag does.
            scroller.fling(0 , 0 , (int) -velocityX , 0 , -Integer.MAX_VALUE , Integer.MAX_VALUE , 0 , 0);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private void setNextMessage(int message) {
        clearMessages();
        // Clearing first keeps at most one animation message queued.
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * 动画：每一步取Scroller的位置差回调onScroll；滚动结束后对齐，对齐结束后结束滚动
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            int delta = lastScrollX - currX;
            lastScrollX = currX;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // 接近终点时直接结束，避免停在终点前一两个像素
            if (Math.abs(currX - scroller.getFinalX()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            // After a scroll ends, justify runs; after a justify ends, scrolling finishes, so
            // justify never triggers itself again.
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessageDelayed(msg.what , ANIMATION_STEP);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void justify() {
        listener.onJustify();
        // If onJustify called scroll, that call's MESSAGE_SCROLL is cleared here and the new
        // animation is driven under MESSAGE_JUSTIFY, so its end calls finishScrolling rather than
        // another justify. If no scroll was started, the next step finds the scroller finished and
        // ends the session at once.
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }
}
