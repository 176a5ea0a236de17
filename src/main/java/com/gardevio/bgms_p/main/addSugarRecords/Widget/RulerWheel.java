/*
 * Draws a horizontal ruler of tick marks under a fixed centre marker and lets the user drag it to
 * pick an integer value. The stored mCurrValue is an offset, and the value shown is mCurrValue
 * plus mMinValue. Touch events go to a WheelHorizontalScroller, which reports pixel distances back
 * through scrollingListener. doScroll adds those distances into scrollingOffset and turns each
 * whole mLineDivder of pixels into a one-step value change, which onDraw then renders. When a
 * scroll ends, thatExceed pulls an out-of-range value back, and onJustify snaps the leftover
 * offset to the nearest tick.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.gardevio.bgms_p.R;

/**
 * description:wheel.view
 * 滚轮视图
 */
public class RulerWheel extends View {
    /**
     * Set when the scroller reports a start and cleared once the end has been announced, so each
     * scroll produces exactly one finished callback.
     */
    private boolean isScrollingPerformed;
    /**
     * Scrolling listener
     */
    private OnWheelScrollListener onWheelListener;

    private int mLineHeighMin;
    private int mLineHeighMid;
    private int mLineHeighMax;

    private Paint linePaint;//线画笔
    private Paint markPaint;//中间的按钮画笔
    private TextPaint textPaint;//刻度值画笔
    private int mTextSize = 20;

    private Context mContext;
    private Bitmap midBitmap;//中间点的图片
    //资源库默认的线色
    private int mLineColorMin;
    private int mLineColorMid;
    private int mLineColorMax;
    private int mTextColor;
    /**
     * Pixels dragged past the current tick that have not yet added up to a whole step. It stays
     * between -mLineDivder and mLineDivder after each doScroll.
     */
    private int scrollingOffset;//滑动量


    private WheelHorizontalScroller scroller;//左右滑动的监听
    private float mDownFocusX;//手指按下的x坐标
    private float mDownFocusY;//手指按下的y坐标
    private boolean isDisallowIntercept;//是否禁止ScrollView的事件拦截

    private boolean isScaleValue;//判断是否刻度下面需要显示值
    private float mTpDesiredWidth;
    /**
     * 模式可以是5的倍数也可以是2的倍数
     */
    private int mModType = 5;
    /**
     * Pixel spacing between neighbouring ticks. It also sets how many pixels of drag make one
     * value step.
     */
    private int mLineDivder;
    /**
     * 当前值
     */
    private int mCurrValue;
    private int mMaxValue;
    /**
     * Shown value minus stored value. It is also the lowest tick that is drawn.
     */
    private int mMinValue = 6;

    /**
     * The screen width in pixels. A width of exactly 1080 selects the
     * larger text size, spacing and offsets.
     */
    private final int mScreenWidth;

    public static final int MOD_TYPE_SCALE = 5;
    public static final int MOD_TYPE_HALF = 2;

    /**
     * Listener interface
     */
    public interface OnWheelScrollListener {
        /**
         * Callback method to be invoked when scrolling started.
         *
         * @param wheel the wheel view whose state has changed.
         */
        void onScrollingStarted(RulerWheel wheel);

        /**
         * Callback method to be invoked when scrolling finished.
         *
         * @param wheel the wheel view whose state has changed.
         */
        void onScrollingFinished(RulerWheel wheel);

        /**
         * Callback method to be invoked when the value changed.
         */
        void onChanged(RulerWheel wheel, int oldValue, int newValue);
    }


    public RulerWheel(Context context) {
        this(context , null);
        mContext = context;
    }

    public RulerWheel(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
        mContext = context;
    }

    /**
     * 模式默认为5的倍数
     */
    public RulerWheel(Context context , AttributeSet attrs , int defStyle) {
        super(context , attrs , defStyle);
        // mContext must be assigned before getScreenWidth runs, because getScreenWidth reads it.
        // The context must be an Activity or the cast in getScreenWidth fails.
        mContext = context;
        mScreenWidth = getScreenWidth();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        scroller = new WheelHorizontalScroller(context , scrollingListener);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs , R.styleable.RulerWheel);

        int maskResId = mTypedArray.getResourceId(R.styleable.RulerWheel_rw_j_midMask , R.drawable.ruler_mid_arraw);
        midBitmap = BitmapFactory.decodeResource(getResources() , maskResId);

        int scaleWidth = mTypedArray.getDimensionPixelSize(R.styleable.RulerWheel_rw_e_scaleWidth , 4);
        // Integer division halves the attribute, so the default of 4 px gives a 2 px stroke.
        linePaint.setStrokeWidth(scaleWidth / 2);
        mLineColorMax = mTypedArray.getColor(R.styleable.RulerWheel_rw_a_lineColorMax , Color.parseColor("#BFBFBF"));
        mLineColorMid = mTypedArray.getColor(R.styleable.RulerWheel_rw_b_lineColorMid , Color.parseColor("#BFBFBF"));
        mLineColorMin = mTypedArray.getColor(R.styleable.RulerWheel_rw_c_lineColorMin , Color.parseColor("#CFCFCF"));
        mTextColor = mTypedArray.getColor(R.styleable.RulerWheel_rw_d_textColor , Color.parseColor("#4B4E53"));

        // With no attribute set, the text size depends on the screen: 50 at a width of exactly
        // 1080, otherwise 36.
        mTextSize = mTypedArray.getInteger(R.styleable.RulerWheel_rw_g_textSize , mScreenWidth == 1080 ? 50 : 36);
        //当前刻度
        mCurrValue = mTypedArray.getInteger(R.styleable.RulerWheel_rw_h_currValue , 60);
        mMaxValue = mTypedArray.getInteger(R.styleable.RulerWheel_rw_i_maxValue , 333/*33.3*/);
        // Must run before obtainLineDivder, because the default spacing depends on mModType.
        mModType = obtainMode(mTypedArray.getInteger(R.styleable.RulerWheel_rw_k_modType , 0));
        mLineDivder = obtainLineDivder(mTypedArray.getDimensionPixelSize(R.styleable.RulerWheel_rw_f_lineDivider , 0));
        isScaleValue = true;


        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The width of a single "0" glyph, which is used below as a vertical offset for the label
        // baselines.
        mTpDesiredWidth = Layout.getDesiredWidth("0" , textPaint);
        mTypedArray.recycle();
    }

    private int obtainMode(int mode) {
        // Attribute value 1 selects halves (2); any other value, including the default 0, selects
        // 5.
        return mode == 1 ? MOD_TYPE_HALF : MOD_TYPE_SCALE;
    }

    private int obtainLineDivder(int lineDivder) {
        // With no spacing attribute, halves mode uses 80 px, and otherwise the spacing is 24 px on
        // a 1080-wide screen or 16 px elsewhere.
        if (lineDivder == 0) {
            if (mModType == MOD_TYPE_HALF) {
                mLineDivder = 80;
            } else {
                mLineDivder = mScreenWidth == 1080 ? 24 : 16;
            }

            lineDivder = mLineDivder;
        }
        return lineDivder;
    }

    /**
     * 当移动到负值或者大于最大值的处理
     */
    private boolean thatExceed () {

        // The overshoot in ticks times the tick spacing. For example, mCurrValue -3 with spacing
        // 16 gives -48, and mCurrValue 330 with mMinValue 6, max 333 and spacing 16 gives (336 -
        // 333) * 16 = 48.
        int num = 0;
        if (mCurrValue < 0) {
            num = mCurrValue * mLineDivder;
        } else if (mCurrValue + mMinValue > mMaxValue) {
            num = (mCurrValue + mMinValue - mMaxValue) * mLineDivder;
        }

        if (num != 0) {
            // Discards any partial-tick remainder so the corrective scroll counts from an exact
            // tick.
            scrollingOffset = 0;
            scroller.scroll(-num , 100);
            // Returning true tells the scroll-end handlers that a corrective scroll is under way,
            // so they hold off their own finishing.
            return true;
        }

        return false;
    }


    public void setValue (int value , int maxValue) {
        // The argument is stored as the offset, so getValue later reports value plus mMinValue. A
        // negative value becomes 0, and a negative max becomes 100.
        mCurrValue = value < 0 ? 0 : value;
        mMaxValue = maxValue < 0 ? 100 : maxValue;
        invalidate();
    }

    public int getValue () {
        // The value shown, clamped to the range [6, mMaxValue].
        return Math.min(Math.max(6 , mCurrValue + mMinValue) , mMaxValue);
    }

    protected void onMeasure (int widthMeasureSpec , int heightMeasureSpec) {
        int widthSize = getDefaultSize(getSuggestedMinimumWidth() , widthMeasureSpec);
        // The height is fixed to the marker bitmap plus vertical padding, whatever the parent
        // offers.
        int heightSize = midBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthSize , heightSize);
    }

    protected void onSizeChanged (int w , int h , int oldw , int oldh) {
        super.onSizeChanged(w , h , oldw , oldh);
        // Skipped for a zero size. The tick heights are fractions of the content height, so 100 px
        // gives 50, 25 and 20 (integer division).
        if (w != 0 && h != 0) {
            int rHeight = h - getPaddingTop() - getPaddingBottom();
            mLineHeighMax = rHeight / 2;
            mLineHeighMid = rHeight / 4;
            mLineHeighMin = rHeight / 5;
        }
    }

    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // Until onSizeChanged has set the tick heights there is nothing to draw.
        if (mLineHeighMin == 0) return;
        int rWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int rHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int ry = getPaddingTop() + (rHeight - mLineHeighMax) / 2;
        // Moves the label baseline and the tick tops by screen-width-specific amounts, larger on a
        // 1080-wide screen.
        drawScaleLine(canvas , rWidth , mScreenWidth == 1080 ? rHeight + 120 : rHeight + 142 , mScreenWidth == 1080 ? ry - 52 : ry - 36);
        drawMiddleLine(canvas , rWidth , rHeight);
    }

    private void doScroll (int ds) {
        scrollingOffset += ds;
        // Integer division truncates toward zero, so the remainder keeps its sign. With spacing
        // 16, an offset of 50 gives count 3 and leaves 2, and -50 gives count -3 and leaves -2.
        int count = scrollingOffset / mLineDivder;
        if (count != 0) {
            int lastValue = Math.min(Math.max(0 , mCurrValue + mMinValue) , mMaxValue);
            // A positive drag distance lowers the value, and a negative one raises it.
            mCurrValue -= count;
            scrollingOffset -= count * mLineDivder;
            if (onWheelListener != null) {
                // Both values passed to the listener are clamped to [0, mMaxValue].
                onWheelListener.onChanged(this , lastValue , Math.min(Math.max(0 , mCurrValue + mMinValue) , mMaxValue));
            }
        }
        invalidate();
    }

    private void drawScaleLine (Canvas canvas , int rWidth , int rHeight , int ry) {
        //一半刻度数据
        int half = (int) Math.ceil(rWidth / 2f / mLineDivder) + 2;
        int dx = scrollingOffset;
        int cv = (mCurrValue == 333
                ? mCurrValue : mCurrValue + mMinValue);
        for (int i = 0 ; i < half ; i++) {
            // Each iteration places tick i to the right of the centre and, further down, tick i to
            // the left, both shifted by the sub-tick scroll offset.
            float startX = rWidth / 2f + mLineDivder * i + dx;
            int nv = cv + i;
            // Ticks past the right edge or outside the [mMinValue, mMaxValue] value range are not
            // drawn.
            if (!(startX > rWidth || nv < mMinValue || nv > mMaxValue)) {
                if (nv % mModType == 0) {
                    //按两个刻度绘制
                    if (mModType == MOD_TYPE_HALF) {
                        linePaint.setColor(mLineColorMax);
                        canvas.drawLine(startX , ry , startX , mLineHeighMax + ry , linePaint);
                        if (isScaleValue) {
                            // Halves mode labels every even tick with half its value, so tick 14
                            // reads "7".
                            canvas.drawText(String.valueOf(nv / 2) , startX , rHeight - mTpDesiredWidth , textPaint);
                        }
                        //按10个刻度绘制
                    } else if (mModType == MOD_TYPE_SCALE) {
                        // In fives mode a multiple of 10 gets a long tick and a one-decimal label,
                        // so 60 reads "6.0". Other multiples of 5 get a medium tick, and the
                        // remaining ticks get a short one.
                        if (nv % 10 == 0) {
                            linePaint.setColor(mLineColorMax);
                            canvas.drawLine(startX , ry , startX , mLineHeighMax + ry - 10 , linePaint);
                            if (isScaleValue) {
                                textPaint.setColor(mTextColor);
                                canvas.drawText(String.valueOf(nv / 10.0) , startX , mScreenWidth == 1080
                                        ? rHeight - mTpDesiredWidth - 130f : rHeight - mTpDesiredWidth - 150f , textPaint);
                            }
                        } else {
                            linePaint.setColor(mLineColorMid);
                            canvas.drawLine(startX , ry , startX , mLineHeighMid + ry + 12 , linePaint);
                        }
                    }
                } else {
                    linePaint.setColor(mLineColorMin);
                    canvas.drawLine(startX , ry , startX , mLineHeighMin + ry + 8 , linePaint);
                }
            }
            startX = rWidth / 2f - mLineDivder * i + dx;
            nv = cv - i;
            // The left-side ticks stop at the left padding instead of the right edge.
            if (!(startX <= getPaddingLeft() || nv < mMinValue || nv > mMaxValue)) {
                if (nv % mModType == 0) {
                    //按两个刻度绘制
                    if (mModType == MOD_TYPE_HALF) {
                        linePaint.setColor(mLineColorMax);
                        canvas.drawLine(startX , ry , startX , mLineHeighMax + ry , linePaint);
                        if (isScaleValue) {
                            textPaint.setColor(mTextColor);
                            canvas.drawText(String.valueOf(nv / 2) , startX , rHeight - mTpDesiredWidth , textPaint);
                        }
                        //按10个刻度绘制
                    } else if (mModType == MOD_TYPE_SCALE) {
                        if (nv % 10 == 0) {
                            linePaint.setColor(mLineColorMax);
                            canvas.drawLine(startX , ry , startX , mLineHeighMax + ry - 10 , linePaint);
                            if (isScaleValue) {
                                canvas.drawText(String.valueOf(nv / 10.0) , startX , mScreenWidth == 1080
                                        ? rHeight - mTpDesiredWidth - 130f : rHeight - mTpDesiredWidth - 150f , textPaint);
                            }
                        } else {
                            linePaint.setColor(mLineColorMid);
                            canvas.drawLine(startX , ry , startX , mLineHeighMid + ry + 12 , linePaint);
                        }
                    }
                } else {
                    linePaint.setColor(mLineColorMin);
                    canvas.drawLine(startX , ry , startX , mLineHeighMin + ry + 8 , linePaint);
                }
            }
        }
    }

    private void drawMiddleLine (Canvas canvas , int rWidth , int rHeight) {
        //rHeight最底部
        canvas.drawBitmap(midBitmap , (rWidth - midBitmap.getWidth()) / 2 , (rHeight - midBitmap.getHeight()) / 2 , markPaint);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // While disabled the view still reports every event as handled, without moving.
        boolean handled = true;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownFocusX = event.getX();
                    mDownFocusY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    isDisallowIntercept = false;


                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once a move is more horizontal than vertical, the parent is asked not to
                    // intercept touches, so a scrolling container does not take over the drag. The
                    // flag makes this happen only once per gesture.
                    if (!isDisallowIntercept && Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                        isDisallowIntercept = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                    }


                    break;
            }
            // Every event is passed to the scroller whatever the branch above did, and the
            // scroller's result becomes the return value.
            handled = scroller.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Assigned in its declaration, so it is already set when the constructor passes it to
     * WheelHorizontalScroller.
     */
    WheelHorizontalScroller.ScrollingListener scrollingListener = new WheelHorizontalScroller.ScrollingListener() {
        public void onStarted () {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();//通知监听滚动开始

        }

        public void onScroll (int distance) {
            doScroll(distance);
        }

        public void onFinished () {
            //未超出范围
            if (!thatExceed()) {
                if (isScrollingPerformed) {
                    notifyScrollingListenersAboutEnd();//通知监听滚动结束
                    isScrollingPerformed = false;
                }
                scrollingOffset = 0;
                invalidate();
            }
        }

        public void onJustify () {
            //未超出范围进行对矫正操作
            if (!thatExceed()) {
                // Snaps to the nearest tick from the sign and size of the offset. With spacing 16,
                // an offset of -10 requests 6, an offset of 10 requests -6, and an offset of 5
                // requests 5. Offsets of 1 pixel or less are left as they are.
                if (Math.abs(scrollingOffset) > 1) {
                    if (scrollingOffset < -mLineDivder / 2) {
                        scroller.scroll(mLineDivder + scrollingOffset , 0);
                    } else if (scrollingOffset > mLineDivder / 2) {
                        scroller.scroll(scrollingOffset - mLineDivder , 0);
                    } else {
                        scroller.scroll(scrollingOffset , 0);
                    }
                }
            }
        }
    };

    /**
     * Keeps a single listener and replaces any earlier one.
     */
    public void setScrollingListener (OnWheelScrollListener listener) {
        onWheelListener = listener;
    }

    public void removeScrollingListener () {
        onWheelListener = null;
    }

    protected void notifyScrollingListeners (int lastValue , int newValue) {
        onWheelListener.onChanged(this , lastValue , newValue);

    }

    /**
     * Notifies listeners about starting scrolling
     */
    private void notifyScrollingListenersAboutStart () {
        if (onWheelListener != null) {
            onWheelListener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners about ending scrolling
     */
    private void notifyScrollingListenersAboutEnd () {
        if (onWheelListener != null) {
            onWheelListener.onScrollingFinished(this);
        }
    }

    /**
     * Returns the x size in pixels of the default display of the window that hosts this view.
     */
    public int getScreenWidth () {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p.x;
    }


}
