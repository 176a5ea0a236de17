/*
 * Medical-team screen whose one action is leaving the team. Tapping the exit button reads the
 * shared DoctorTeam from mInstance. If that team is already marked invalid, a toast says so;
 * otherwise a confirm dialog sends an exit request tagged EXIT_GROUP. A successful reply shows a
 * dialog, marks the team invalid and closes the screen.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;

/**
 * 我的团队-医疗组界面
 */
public class TeamInfoActivity extends SuperActivity implements View.OnClickListener {

    private TextView mExitBtn;

    /**
     * Passed to BaseHttpCallBack so onResponseSuccess can pick out the exit reply by its tag.
     */
    private static final int EXIT_GROUP = 6;

    @Override protected void onResponseSuccess(String jsonString, int tag) {

        switch (tag) {
            case EXIT_GROUP:
                WidgetUtil.showDialog(this, "退组成功");
                // Marking the stored team invalid means a later tap on exit shows the toast
                // instead of sending a second request.
                mInstance.getDoctorTeam().setValid(false);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cleared each time the screen is created.
        mInstance.setFromInvitationCode(false);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        setContentView(R.layout.activity_doctor_team_info);

        mTopTitle = (CustomTopTitle) findViewById(R.id.doctor_team_details_title);
        mExitBtn = (TextView) findViewById(R.id.fragment_purchase_exit_tv);
    }

    private void initData() {
        setTopTitle("   ", "我的医疗团队");

    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_purchase_exit_tv:
                // Expects mInstance to already hold a DoctorTeam. Its id is read before the valid
                // check and kept final so the dialog listener can capture it.
                DoctorTeam doctorTeam = mInstance.getDoctorTeam();
                final String doctorTeamId = doctorTeam.getTeamId();
                boolean valid = doctorTeam.isValid();
                if (valid == false) {
                    WidgetUtil.showToast("已经退出医疗组", TeamInfoActivity.this);
                } else {
                    WidgetUtil.showDialog(TeamInfoActivity.this,
                            new SelectDialog.OnSelectClickListener() {
                                @Override
                                public void sureClickListener() {
                                    // The exit request is sent only from the confirm button, and
                                    // cancel leaves everything unchanged.
                                    HttpUtils.getInstance().exitGroup(60008,
                                            doctorTeamId, new BaseHttpCallBack(EXIT_GROUP));
                                }

                                @Override
                                public void cancelClickListener() {

                                }
                            }, "是否退出医疗组");
                }
        }
    }
}
