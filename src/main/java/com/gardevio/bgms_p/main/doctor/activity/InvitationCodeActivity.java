/*
 * Lets a patient join a medical team by invitation code, using a chain of two requests. Tapping
 * confirm sends the trimmed code. The reply is parsed into a PackageBean, and if it names a team,
 * a second request asks to join either plainly or together with the code's service packages. A
 * plain join ends in a success dialog that closes the screen. A package join stores the team and
 * packages on the shared mInstance and opens PaymentActivity. mInviteCode and mPackageBean carry
 * state from the first reply to the second request.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.doctor.bean.PackageBean;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请码：输入医疗团队的邀请码，申请加入该团队
 */
public class InvitationCodeActivity extends SuperActivity implements View.OnClickListener {

    private EditText mCodeEt; // 邀请码
    private Button mSureBtn; // 确定

    private String mInviteCode;
    private PackageBean mPackageBean; // 邀请码对应的团队及服务套餐

    /**
     * These are tags handed to BaseHttpCallBack, so onResponseSuccess can tell which of the three
     * requests a reply belongs to.
     */
    private static final int GET_INVITATION_DATA = 1;
    private static final int IN_TEAM = 2;
    private static final int PACKAGE_IN_TEAM = 3;

    @Override
    protected void onResponseSuccess(String data, int what) {
        switch (what) {
            case GET_INVITATION_DATA:
                // An empty reply yields null rather than being passed to Gson.
                mPackageBean = StringUtil.isNull(data) ? null : new Gson().fromJson(data, PackageBean.class);
                // A missing bean and a bean without a team id are both treated as a wrong code,
                // and no join request is sent.
                if (mPackageBean == null || StringUtil.isNull(mPackageBean.getTeamId())) {
                    WidgetUtil.showToast("邀请码错误", this);
                    return;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("team_id", mPackageBean.getTeamId());
                // mInviteCode holds the code read at the last confirm tap, which is the code that
                // produced this reply unless the user tapped again meanwhile.
                param.put("invite_code", mInviteCode);
                // 邀请码带服务套餐的（已出院患者）按套餐申请加入，之后支付；否则直接申请加入医疗组
                List<PackageBean.PackagesListBean> packagesList = mPackageBean.getPackagesList();
                // A null list and an empty list both count as a code with no package.
                if (packagesList == null || packagesList.isEmpty()) {
                    HttpUtils.getInstance().sendJsonByPost(60002, param, new BaseHttpCallBack(IN_TEAM));
                } else {
                    HttpUtils.getInstance().sendJsonByPost(60009, param, new BaseHttpCallBack(PACKAGE_IN_TEAM));
                }
                break;
            case IN_TEAM:
                WidgetUtil.showDialog(this, new SelectDialog.OnSureClickListener() {
                    @Override
                    public void onSureClickListener() {
                        finish();
                    }
                }, "申请加入医疗组成功");
                break;
            case PACKAGE_IN_TEAM:
                // 支付界面读取邀请码带来的套餐，支付结果更新该团队
                DoctorTeam team = new DoctorTeam();
                team.setTeamId(mPackageBean.getTeamId());
                // Only the team id is filled in, and the team is marked not valid before payment
                // begins.
                team.setValid(false);
                mInstance.setDoctorTeam(team);
                mInstance.setPackageBean(mPackageBean);
                // The payment screen relies on this flag; DoctorTeamDetailsActivity sets it back
                // to false when a team is opened from there.
                mInstance.setFromInvitationCode(true);
                startActivity(PaymentActivity.class, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_invitation_code);

        mTopTitle = (CustomTopTitle) findViewById(R.id.invitation_code_title);
        mCodeEt = (EditText) findViewById(R.id.invitation_code_et);
        mSureBtn = (Button) findViewById(R.id.invitation_code_sure_btn);
    }

    private void initData() {
        setTopTitle("返回", "邀请码");
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitation_code_sure_btn:
                // Trimming means a code made only of spaces fails the empty check, and no request
                // is sent.
                mInviteCode = mCodeEt.getText().toString().trim();
                if (StringUtil.isNull(mInviteCode)) {
                    WidgetUtil.showToast("请输入邀请码", this);
                    return;
                }
                HttpUtils.getInstance().getInvitationData(60001, mInviteCode,
                        new BaseHttpCallBack(GET_INVITATION_DATA));
                break;
        }
    }
}
