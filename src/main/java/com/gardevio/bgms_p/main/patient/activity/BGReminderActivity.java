/*
 * Shows a single on/off switch for reminders and stores its state in preferences under the group
 * "remind_text", key "isClicked". initView sets the icon from the stored value. Each tap re-reads
 * the stored value, flips it, swaps the icon and writes the result back.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

/**
 * 提醒开关设置界面
 */
public class BGReminderActivity extends SuperActivity implements View.OnClickListener {

    private ImageView mSwitchIv;
    /**
     * The initial true is overwritten from the preference in initView before anything reads it.
     */
    private boolean isClicked = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    // 初始化view
    private void initView() {
        setContentView(R.layout.activity_bg_reminder);

        mTopTitle = (CustomTopTitle) findViewById(R.id.bg_reminder_title);
        mSwitchIv = (ImageView) findViewById(R.id.bg_reminder_switch_iv);
        isClicked = PreferenceUtil.getConfigBoolean("remind_text", "isClicked");
        if (isClicked) {
            mSwitchIv.setImageResource(R.drawable.pe_icons_open);
        } else {
            mSwitchIv.setImageResource(R.drawable.pe_icons_close);
        }
    }

    // 初始化数据
    private void initData() {
        setTopTitle("提醒");
    }

    // 初始化事件
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                BGReminderActivity.this.finish();
            }
        });

        mSwitchIv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_reminder_switch_iv:
                // The flip starts from the stored value rather than the field, so the icon and the
                // saved state always move together; for example, stored true shows the close icon
                // and saves false.
                isClicked = PreferenceUtil.getConfigBoolean("remind_text", "isClicked");
                if (isClicked) {
                    mSwitchIv.setImageResource(R.drawable.pe_icons_close);
                    isClicked = false;
                } else {
                    mSwitchIv.setImageResource(R.drawable.pe_icons_open);
                    isClicked = true;
                }
                PreferenceUtil.setSingleConfigInfo("remind_text", "isClicked", isClicked);
                break;
        }
    }
}
