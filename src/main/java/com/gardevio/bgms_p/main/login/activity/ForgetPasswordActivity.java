/*
 * Lets the user set a new password by typing it twice, or skip the step and go to the main screen.
 * A TextWatcher on each field shows or hides that field's label, then re-checks both fields after
 * every edit, stores a status code in statue and sets the button text. A button click acts on the
 * last stored status: it skips ahead, shows a message for a bad entry, or sends the reset request.
 * On success the new password is saved in preferences and the main screen opens; pressing back
 * closes the tracked activities and the login screen.
 */
package com.gardevio.bgms_p.main.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;

import java.util.List;

/**
 *    修改密码
 */
public class ForgetPasswordActivity extends SuperActivity implements View.OnClickListener {
    private EditText mNewPasswordEt;
    private TextView mNewPasswordTv;
    private EditText mConfirmPasswordEt;
    private TextView mConfirmPasswordTv;
    private Button mToMainPage;
    /**
     * 记录输入状态
     */
    private int statue;

    private String newPassword;
    private String confirmPassword;

    /** 非法(默认) */
    private static final int INVALID = 0;
    /** 两次输入的密码不一致 */
    private static final int BOTHVALID = 1;
    /** 两次输入的密码一致 */
    private static final int EQUALS = 2;
    /** 输入密码不能含空格 */
    private static final int NO_SPACES = 3;
    /** 密码长度至少为6位 */
    private static final int LENGTH = 4;
    /** 重置密码 */
    private static final int RESET_PASSWORD = 3;

    @Override
    public void onResponseSuccess(String data, int what) {
        switch(what) {
            case RESET_PASSWORD:
                WidgetUtil.showToast("修改密码成功",this);
                // newPassword holds the value from the last isValid run, which is the same string
                // sent in the reset request.
                PreferenceUtil.setSingleConfigInfo("preference_user", "userPsd", newPassword);
                startActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(String msg, int what) {
        switch(what) {
            case RESET_PASSWORD:
                WidgetUtil.showToast("修改密码失败：" + msg, this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    private void initView(){
        setContentView(R.layout.activity_login_forget_password);

        mNewPasswordTv = (TextView)findViewById(R.id.login_password_changed);
        mNewPasswordEt = (EditText)findViewById(R.id.login_new_password);
        mConfirmPasswordTv = (TextView)findViewById(R.id.login_confirm_password_changed);
        mConfirmPasswordEt = (EditText)findViewById(R.id.login_confirm_password);
        mToMainPage = (Button)findViewById(R.id.go_to_main_activiry);
    }

    private void initEvent(){
        mToMainPage.setOnClickListener(this);
        mNewPasswordEt.addTextChangedListener(new CustomTextWatcher(mNewPasswordEt));
        mConfirmPasswordEt.addTextChangedListener(new CustomTextWatcher(mConfirmPasswordEt));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id){
            case R.id.back:
                startActivity(VerificationCodeLoginActivity.class);
                break;
            case R.id.go_to_main_activiry:
                switch(statue) {
                    // INVALID means both fields are empty; the activity is added to the shared
                    // list and the user is marked logged in before the main screen opens.
                    case INVALID:
                        List<SuperActivity> superActivities = mInstance.getmSuperActivity();
                        superActivities.add(this);
                        mInstance.setLogin(true);
                        startActivity(MainActivity.class);
                        finish();
                        break;
                    case BOTHVALID:
                        // BOTHVALID means both entries are at least six characters long with no
                        // spaces, but they differ.
                        WidgetUtil.showDialog(this,getResources().getString(R.string.the_two_passwords_are_not_the_same));
                        break;
                    case EQUALS:
                        /** @description 修改密码 */
                        HttpUtils.getInstance().resetPassword(10003, newPassword, new BaseHttpCallBack(RESET_PASSWORD));
                        break;
                    case NO_SPACES:
                        WidgetUtil.showToast("密码不能含空格", this);
                        break;
                    // LENGTH covers every other space-free mix, such as "abc" with "abcdef", or
                    // "abcdef" with an empty field.
                    case LENGTH:
                        WidgetUtil.showDialog(this,getResources().getString(R.string.make_sure_the_length));
                        break;
                }
                break;

        }
    }
    private void switchEditTextToHide(EditText e){
        int id = e.getId();

        switch(id){
            case R.id.login_new_password:
                mNewPasswordTv.setVisibility(View.INVISIBLE);
                break;
            case R.id.login_confirm_password:
                mConfirmPasswordTv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void switchSignatureToShow(EditText e){
        int id = e.getId();

        switch(id){
            case R.id.login_new_password:
                setSignatureContent(mNewPasswordTv,"输入新密码");
                break;
            case R.id.login_confirm_password:
                setSignatureContent(mConfirmPasswordTv,"确认新密码");
                break;
        }
    }

    private void setSignatureContent(TextView tv,String content){
        tv.setVisibility(View.VISIBLE);
        tv.setText(content);
    }

    /**
     * 校验输入的密码
     * @return 输入状态
     */
    private int isValid(){
        newPassword = mNewPasswordEt.getText().toString();
        confirmPassword = mConfirmPasswordEt.getText().toString();

        /** @description 密码不能含有空格 */
        if(!newPassword.contains(" ") && !confirmPassword.contains(" ")) {
            // Trace: "abcdef"/"abcdef" gives EQUALS, "abcdef"/"abcdeg" gives BOTHVALID, ""/""
            // gives INVALID and "abc"/"" gives LENGTH; INVALID can arise only when both fields are
            // empty, since both being six or longer means neither is empty.
            if((newPassword.length() >= 6 && confirmPassword.length() >= 6)
                    || (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(confirmPassword))) {
                if(!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)){
                    return newPassword.equals(confirmPassword) ? EQUALS : BOTHVALID;
                }else
                    return INVALID;
            } else {
                return LENGTH;
            }
        }
        else {
            // This toast appears after every edit while either field contains a space, and the
            // click handler shows it again.
            WidgetUtil.showToast("密码不能含空格", this);
            return NO_SPACES;
        }
    }

    /**
     * 关闭已记录的界面和登录界面
     */
    @Override
    public void onBackPressed() {
        // Finishes each non-null tracked activity and then the login activity; the default back
        // handling then finishes this screen.
        List<Activity> activityDatas = mInstance.getActivityDatas();
        for(Activity activity : activityDatas) {
            if(null != activity) {
                activity.finish();
            }
        }

        mInstance.getLoginActivity().finish();

        super.onBackPressed();

    }

    /**
     * Each watcher keeps its own EditText so the shared helpers know which label to toggle.
     */
    private class CustomTextWatcher implements TextWatcher{

        private EditText mEditText;

        public CustomTextWatcher(EditText e){
            this.mEditText = e;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field hides its label; a field with text shows the label with its prompt.
            if(TextUtils.isEmpty(s)){
                //编辑框无内容
                switchEditTextToHide(mEditText);
            }else{
                //编辑框有内容
                switchSignatureToShow(mEditText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-checked on each edit, so changing either one updates the status
            // of the pair.
            statue = isValid();
            switch(statue) {
                case INVALID:
                case NO_SPACES:
                    // A status with no usable password labels the button "跳过", but a click with
                    // NO_SPACES only repeats the toast and does not skip.
                    mToMainPage.setText("跳过");
                    break;
                case BOTHVALID:
                case EQUALS:
                case LENGTH:
                    mToMainPage.setText("完成");
                    break;
                default:
                    break;

            }
        }
    }
}
