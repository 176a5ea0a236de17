/*
 * Shows the signed-in user's profile fields and routes taps on its rows to editing screens and
 * other record screens. onCreate fetches the profile. The reply is stored on the shared mInstance,
 * snapshotted as JSON in mSavedUserInfo and displayed. Each onResume compares the current
 * in-memory profile's JSON with that snapshot and uploads the profile when they differ, and a
 * successful upload refreshes the snapshot. The logout row asks for confirmation before tearing
 * down every tracked screen.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.im.IMManager;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.FamilyNumberActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.PersonalInformationActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.SelectActivity;
import com.gardevio.bgms_p.main.patient.bean.UserInfoBean;

import java.util.List;

/**
 * 我的档案：个人资料及各项管理界面的入口
 */
public class MyFilesActivity extends SuperActivity implements View.OnClickListener {

    /**
     * These tags go to BaseHttpCallBack so onResponseSuccess can tell the profile fetch apart from
     * the profile upload.
     */
    private static final int GET_USER_INFO = 1;
    private static final int UPDATE_USER_INFO = 2;

    private TextView mHeightTv;
    private TextView mWeightTv;
    private TextView mEmailTv;
    private TextView mDiabetesTypeTv;
    private TextView mDiagnosisTimeTv;
    private TextView mDiabetesDrugTv;
    private TextView mSmokeTv;
    private TextView mDrinkingTv;
    /**
     * 最近一次与服务器一致的个人资料(json)，回到本界面时据此判断是否需要上传修改
     */
    private String mSavedUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    // 初始化view
    private void initView() {
        setContentView(R.layout.activity_my_files);

        mTopTitle = (CustomTopTitle) findViewById(R.id.my_files_title);
        mHeightTv = (TextView) findViewById(R.id.my_files_height_tv);
        mWeightTv = (TextView) findViewById(R.id.my_files_weight_tv);
        mEmailTv = (TextView) findViewById(R.id.my_files_email_tv);
        mDiabetesTypeTv = (TextView) findViewById(R.id.my_files_diabetes_type_tv);
        mDiagnosisTimeTv = (TextView) findViewById(R.id.my_files_diagnosis_time_tv);
        mDiabetesDrugTv = (TextView) findViewById(R.id.my_files_diabetes_drug_tv);
        mSmokeTv = (TextView) findViewById(R.id.my_files_smoke_tv);
        mDrinkingTv = (TextView) findViewById(R.id.my_files_drinking_tv);
    }

    // 初始化数据
    private void initData() {
        setTopTitle("我的档案");
        // 获取个人资料
        HttpUtils.getInstance().getUserInfo(10004, new BaseHttpCallBack(GET_USER_INFO));
    }

    // 初始化事件
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                MyFilesActivity.this.finish();
            }
        });

        // Every row here and the logout text share this activity's onClick, so each id needs a
        // matching case there. An id missing from the layout would make findViewById return null,
        // and the call below would then throw.
        int[] ids = {R.id.my_files_height_ll, R.id.my_files_weight_ll, R.id.my_files_email_ll,
                R.id.my_files_diabetes_type_ll, R.id.my_files_diagnosis_time_ll, R.id.my_files_diabetes_drug_ll,
                R.id.my_files_smoke_ll, R.id.my_files_drinking_ll, R.id.my_files_family_number_ll,
                R.id.my_files_control_target_ll, R.id.my_files_testing_scheme_ll, R.id.my_files_glycated_blood_ll,
                R.id.my_files_common_items_ll, R.id.my_files_about_ll, R.id.my_files_logout_tv};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 子界面(PersonalInformationActivity、SelectActivity)只改内存中的资料，回到本界面时上传
        UserInfoBean bean = mInstance.getUserInfoBean();
        // Comparing serialized JSON detects a change in any field. Example: if the height screen
        // changed 170 to 172, the strings differ and the whole bean is uploaded, while coming back
        // without edits sends nothing.
        if (mSavedUserInfo != null && !mSavedUserInfo.equals(JsonToBean.toJsonString(bean))) {
            HttpUtils.getInstance().guide(10004, bean, new BaseHttpCallBack(UPDATE_USER_INFO));
        }
        // The fields are refreshed on every resume, so edits made in child screens show even
        // before their upload completes.
        showUserInfo();
    }

    /**
     * 显示个人资料
     */
    private void showUserInfo() {
        // The bean is read from mInstance on each call, so the display follows whatever the child
        // screens last wrote.
        userInfoBean = mInstance.getUserInfoBean();
        mHeightTv.setText(userInfoBean.getHeight());
        mWeightTv.setText(userInfoBean.getWeight());
        mEmailTv.setText(userInfoBean.getEmail());
        mDiabetesTypeTv.setText(userInfoBean.getDiabetesType());
        mDiagnosisTimeTv.setText(userInfoBean.getDiagnoseTime());
        mDiabetesDrugTv.setText(userInfoBean.getDrugUse());
        mSmokeTv.setText(userInfoBean.getIsSmoke());
        mDrinkingTv.setText(userInfoBean.getIsDrink());
    }

    @Override
    protected void onResponseSuccess(String data, int what) {
        super.onResponseSuccess(data, what);
        switch (what) {
            case GET_USER_INFO:
                UserInfoBean bean = (UserInfoBean) JsonToBean.jsonToBean(data, UserInfoBean.class);
                // A null parse result leaves the stored profile and the snapshot unchanged.
                if (bean != null) {
                    mInstance.setUserInfoBean(bean);
                    // The snapshot comes from the same bean that was just stored, so the next
                    // onResume finds no difference and uploads nothing.
                    mSavedUserInfo = JsonToBean.toJsonString(bean);
                    showUserInfo();
                }
                break;
            case UPDATE_USER_INFO:
                // A refreshed snapshot stops the next onResume from sending the same data again.
                // If the upload does not succeed, this branch never runs, the old snapshot stays,
                // and the next resume tries again.
                mSavedUserInfo = JsonToBean.toJsonString(mInstance.getUserInfoBean());
                WidgetUtil.showToast("个人资料已保存", this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_files_height_ll:
                startActivity(PersonalInformationActivity.class, "height");
                break;
            case R.id.my_files_weight_ll:
                startActivity(PersonalInformationActivity.class, "weight");
                break;
            case R.id.my_files_email_ll:
                startActivity(PersonalInformationActivity.class, "email");
                break;
            case R.id.my_files_diabetes_type_ll:
                // Each selection screen receives an options array resource together with a key
                // string naming the field.
                startActivity(SelectActivity.class, R.array.time_blood_sugar, "diabetes_type");
                break;
            case R.id.my_files_diagnosis_time_ll:
                startActivity(SelectActivity.class, R.array.diabetes_age, "diagnosis_time");
                break;
            case R.id.my_files_diabetes_drug_ll:
                startActivity(SelectActivity.class, R.array.the_use_of_drugs, "diabetes_drug");
                break;
            case R.id.my_files_smoke_ll:
                startActivity(SelectActivity.class, R.array.smoking, "smoke");
                break;
            case R.id.my_files_drinking_ll:
                startActivity(SelectActivity.class, R.array.drink_alcohol, "drinking");
                break;
            case R.id.my_files_family_number_ll:
                startActivity(FamilyNumberActivity.class);
                break;
            case R.id.my_files_control_target_ll:
                startActivity(MyBloodSugarControlTargetActivity.class);
                break;
            case R.id.my_files_testing_scheme_ll:
                startActivity(MyBloodGlucoseTestingSchemeActivity.class);
                break;
            case R.id.my_files_glycated_blood_ll:
                startActivity(GlycatedBloodProteinActivity.class);
                break;
            case R.id.my_files_common_items_ll:
                startActivity(MyCommonTestTtemsActivity.class);
                break;
            case R.id.my_files_about_ll:
                startActivity(AboutActivity.class);
                break;
            case R.id.my_files_logout_tv:
                logout();
                break;
        }
    }

    /**
     * 退出登录：清除登录标记，关闭所有界面并返回登录页
     */
    private void logout() {
        WidgetUtil.showDialog(this, new SelectDialog.OnSelectClickListener() {
            @Override
            public void sureClickListener() {
                PreferenceUtil.setSingleConfigInfo("preference_user", "login_flag", false);
                List<Activity> mActivityList = mInstance.getActivityDatas();
                // Every activity in mInstance's list is finished before LoginActivity starts.
                for (Activity activity : mActivityList) {
                    activity.finish();
                }
                startActivity(LoginActivity.class);
                IMManager.getInstance(MyFilesActivity.this).logout();
                mInstance.setLogin(false);
            }

            @Override
            public void cancelClickListener() {
            }
        }, "确定退出登录吗？");
    }
}
