/*
 * Lets a user sign in with a phone number and an SMS verification code. The get-code button sends
 * a request tagged VERIFICODE, and on success a 60-second countdown locks that button. The next
 * button first copies both trimmed fields into the phone and verificationCode fields through
 * isInvalid, then sends a login request tagged LOGIN_IN_CODE. Both tags reach onResponseSuccess
 * and onResponseFailure, which switch on them. A successful login saves the token and the phone
 * and opens ForgetPasswordActivity, while text watchers toggle the field labels and restyle the
 * next button as the user types.
 */
package com.gardevio.bgms_p.main.login.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;

import java.util.List;

/**
 * onCreate must run initView before initData and initEvent, because both of those read the views
 * it looks up.
 */
public class VerificationCodeLoginActivity extends SuperActivity implements View.OnClickListener {
    private ImageView mBackArrow;
    private TextView mPhoneTv;
    private TextView mWrongPhoneTv;
    private EditText mLoginPhone;
    private TextView mVerificationCodeTv;
    private EditText mVerificationCode;
    private Button mGetVerifiCode;
    private Button mExcuseTask;

    /**
     * Each tag is passed to the BaseHttpCallBack of one request and matched again in both response
     * callbacks, so success and failure are handled per request.
     */
    private static final int VERIFICODE = 0;
    private static final int LOGIN_IN_CODE = 1;
    private TextView mRelativePhone;
    /**
     * Only isInvalid assigns this field, and the login request reads it right after. The local
     * variables named phone in initData and getVerifiCode shadow it and leave it unchanged.
     */
    private String phone;
    private String verificationCode;
    /**
     * Kept in a field so onDestroy can cancel it. Each successful code request builds a new one
     * and replaces it.
     */
    private ValueAnimator animator;

    @Override
    public void onResponseSuccess(String data,int what) {
        switch (what) {
            case VERIFICODE://验证码
                performAnimation();
                break;
            case LOGIN_IN_CODE:
                // A success callback with empty data still counts as a failed login; it shows a
                // toast instead of saving anything.
                if (StringUtil.isStringValid(data)) {
                    WidgetUtil.showToast(R.string.bgms_login_success, this);
                    FileUtil.saveToken(this, data);
                    // Stores the number under preference_user/userName, which FamilyNumberAdapter
                    // reads to reject the user's own number as a kinsfolk number.
                    PreferenceUtil.setSingleConfigInfo("preference_user", "userName", phone);
                    List<SuperActivity> superActivities = mInstance.getmSuperActivity();
                    // Adds this activity to the list returned by mInstance.getmSuperActivity()
                    // before the next screen starts.
                    superActivities.add(this);
                    startActivity(ForgetPasswordActivity.class);
                } else {
                    WidgetUtil.showToast("返回数据为空：" + data, this);
                }
                break;
            default:
                break;
        }

    }

    private void performAnimation() {
        // Counts from 60 down to 0 over 60000 ms with a linear interpolator, so the value drops by
        // about one each second. For example, after 15 s the button reads 重新获取(45).
        animator = ValueAnimator.ofInt(60, 0);
        animator.setDuration(60000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Disabled and dimmed to alpha 180 of 255 while the countdown runs, so no second
                // code request can start until the countdown ends.
                mGetVerifiCode.setEnabled(false);
                mGetVerifiCode.getBackground().setAlpha(180);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores full opacity and the original label. Android's ValueAnimator also calls
                // onAnimationEnd after a cancel, so this runs from onDestroy too.
                mGetVerifiCode.setEnabled(true);
                mGetVerifiCode.getBackground().setAlpha(255);
                mGetVerifiCode.setText(R.string.bgms_vefificode_get_code);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because the animator was built with ofInt.
                Integer currentValue = (Integer) animation.getAnimatedValue();
                mGetVerifiCode.setText("重新获取(" + String.valueOf(currentValue) + ")");
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so it no longer holds or updates it.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onResponseFailure(String msg,int what) {
        switch (what) {
            case VERIFICODE:
                WidgetUtil.showToast(R.string.bgms_vefificode_fail, this);
                // Two toasts appear in turn: the generic failure text first, then the message
                // passed in.
                WidgetUtil.showToast(msg, this);
                break;
            case LOGIN_IN_CODE:
                // Falls back to the resource string when StringUtil.isNull(msg) holds, and
                // otherwise shows the message as given.
                WidgetUtil.showDialog(this, StringUtil.isNull(msg) ? getResources().getString(R.string.bgms_vefificode_phone_fail) : msg);
                break;
            default:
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
        setContentView(R.layout.activity_login_verification_code);
        mRelativePhone = (TextView) findViewById(R.id.relative_phone_aaaaaa);
        mBackArrow = (ImageView) findViewById(R.id.back);

        mPhoneTv = (TextView) findViewById(R.id.login_patient_phone_changed);
        mWrongPhoneTv = (TextView) findViewById(R.id.login_wrong_patient_phone_toast);
        mLoginPhone = (EditText) findViewById(R.id.login_patient_phone);
        mVerificationCodeTv = (TextView) findViewById(R.id.login_verification_code_changed);
        mVerificationCode = (EditText) findViewById(R.id.login_verification_code);
        mGetVerifiCode = (Button) findViewById(R.id.login_get_verification_code);
        mExcuseTask = (Button) findViewById(R.id.login_next_to_revise);

    }

    private void initData() {
        String phone = mLoginPhone.getText().toString().trim();
        String code = mVerificationCode.getText().toString().trim();
        // Uses the active style if either field already holds text; otherwise the layout's look
        // stays. The button is never disabled anywhere in this class, so isInvalid is the real
        // guard.
        if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(code)) {
            mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn);
            mExcuseTask.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void initEvent() {
        mBackArrow.setOnClickListener(this);
        mExcuseTask.setOnClickListener(this);
        mGetVerifiCode.setOnClickListener(this);
        mRelativePhone.setOnClickListener(this);
        // Both fields share one watcher class, and each instance holds its own EditText so it
        // knows which label to toggle.
        mLoginPhone.addTextChangedListener(new CustomTextWatcher(mLoginPhone));
        mVerificationCode.addTextChangedListener(new CustomTextWatcher(mVerificationCode));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                startActivity(LoginActivity.class);
                break;
            case R.id.login_get_verification_code://获取验证码
                getVerifiCode();
                break;
            // Opens the dialer with the number (ACTION_DIAL needs no permission); the user places the call.
            case R.id.relative_phone_aaaaaa:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.login_next_to_revise:
                // isInvalid has already shown the toast, so returning is all that remains to do.
                if (isInvalid()) {
                    return;
                }
                // Sends the values that isInvalid stored one step earlier, not a fresh read of the
                // fields.
                HttpUtils.getInstance().loginByCode(10002, phone, verificationCode, new BaseHttpCallBack(LOGIN_IN_CODE));
                break;
        }
    }

    private void getVerifiCode() {
        String phone = mLoginPhone.getText().toString().trim();
        // Only checks for 11 characters after trimming. For example, 13812345678 is sent and a
        // 10-character entry gets the error toast; unlike FamilyNumberAdapter, no pattern is
        // applied.
        if (StringUtil.isStringValid(phone) && phone.length() == 11) {
            HttpUtils.getInstance().getVerifiCode(20001, phone, new BaseHttpCallBack(VERIFICODE));
        } else {
            WidgetUtil.showToast(R.string.bgms_register_phone_error, this);
        }
    }

    private class CustomTextWatcher implements TextWatcher {
        private EditText mEditText;

        public CustomTextWatcher(EditText e) {
            mEditText = e;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field hides its label, and any text shows it again. For the phone field,
            // the wrong-phone hint is hidden as well.
            if (TextUtils.isEmpty(s)) {
                switchEditTextToHide(mEditText);
            } else {
                switchSignatureToShow(mEditText);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mLoginPhone.getText().toString().trim();
            String code = mVerificationCode.getText().toString().trim();
            // Shows the dim style only when both fields are empty, so text in either field is
            // enough for the active style.
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
                mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn_unable);
                mExcuseTask.setTextColor(Color.parseColor("#7e9897"));
            } else {
                mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn);
                mExcuseTask.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    private void switchEditTextToHide(EditText e) {
        int id = e.getId();
        switch (id) {
            case R.id.login_patient_phone:
                mPhoneTv.setVisibility(View.INVISIBLE);
                mWrongPhoneTv.setVisibility(View.INVISIBLE);
                break;
            case R.id.login_verification_code:
                mVerificationCodeTv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void switchSignatureToShow(EditText e) {
        int id = e.getId();
        switch (id) {
            case R.id.login_patient_phone:
                setSignatureContent(mPhoneTv, "手机号");
                break;
            case R.id.login_verification_code:
                setSignatureContent(mVerificationCodeTv, "手机验证码");
                break;
        }
    }

    private void setSignatureContent(TextView tv, String content) {
        // Runs on every text change while the field is non-empty, setting the same label text each
        // time.
        tv.setVisibility(View.VISIBLE);
        tv.setText(content);
    }

    /**
     * Returns true when either field is empty. The values are trimmed, as for the code request, so
     * input of spaces only counts as empty. Side effect: it stores both values in fields for the
     * login request.
     */
    private boolean isInvalid() {
        // The starting value is overwritten by both branches below.
        boolean isInValid = true;
        phone = mLoginPhone.getText().toString().trim();
        verificationCode = mVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCode)) {
            WidgetUtil.showToast("手机号或验证码不能为空",this);
            isInValid = true;
        } else {
            isInValid = false;
        }
        return isInValid;
    }
}
