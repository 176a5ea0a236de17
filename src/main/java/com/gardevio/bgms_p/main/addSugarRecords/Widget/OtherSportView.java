/*
 * Shows one editable "other sport" row with a name field, an amount field, a unit label and a plus
 * icon. The constructors inflate the row layout and wire the plus click, and setData fills the two
 * fields from a BaseEvent. A tap on the plus icon goes to the single listener set through
 * setOnAddClickListener, if one is set.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;

/**
 * Wraps the inflated row as its only child, so the layout's own root sits inside this
 * LinearLayout.
 */
public class OtherSportView extends LinearLayout {
    private Context mContext;
    private View mFoodView;
    private TextView unit;
    private ImageView foodPlus;
    private EditText sportAmount;
    private EditText sportName;

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Holds at most one listener. Setting it again replaces the previous one, and null turns the
     * plus click into a no-op.
     */
    private OnAddClickListener onAddClickListener;

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setOnAddClickListener.
     */
    interface OnAddClickListener {
        void onAddClickListener();
    }


    public OtherSportView(Context context) {
        this(context , null);
    }

    public OtherSportView(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public OtherSportView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        mContext = context;
        // Views must be looked up before initEvent runs, because initEvent attaches the click
        // handler to foodPlus.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mFoodView = View.inflate(mContext , R.layout.adapter_add_sport_other , null);
        addView(mFoodView);
        sportName = (EditText) mFoodView.findViewById(R.id.adapter_add_other_name);
        sportAmount = (EditText) mFoodView.findViewById(R.id.adapter_add_other_amount);
        unit = (TextView) mFoodView.findViewById(R.id.addapter_add_unit_tv);
        foodPlus = (ImageView) mFoodView.findViewById(R.id.adapter_add_other_plus);
    }

    private void initData() {

    }

    private void initEvent() {
        foodPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked on every click, because it may be set after construction
                // or never set at all.
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClickListener();
                }
            }
        });
    }

    /**
     * Both fields are overwritten on each call; the unit label and the listener are left
     * untouched.
     */
    public void setData(BaseEvent baseEvent) {
        sportName.setText(baseEvent.getBname());
        sportAmount.setText(baseEvent.getCount());
    }


}
