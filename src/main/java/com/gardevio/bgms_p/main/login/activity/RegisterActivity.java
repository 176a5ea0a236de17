/*
 * Runs the registration screen: the user types an ID card number, an optional social security
 * number, a phone number, an SMS code and a password twice, then submits. Each field's TextWatcher
 * shows or hides its floating label and restyles the submit button. Requesting a code starts a
 * 60-second countdown on its button. Submitting runs isRegisterContentNull, which records
 * loginPhone and password before it validates and sends the register request. On success,
 * onResponseSuccess saves the token and those two fields, queries the user group, opens the main
 * screen and finishes this one two seconds later.
 */
package com.gardevio.bgms_p.main.login.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.login.bean.RegisterBean;
import com.gardevio.bgms_p.main.patient.activity.SoftwareServiceAgreementActivity;
import com.gardevio.bgms_p.main.patient.activity.TermeOfServiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * The switch is on the constants this class passes to BaseHttpCallBack when it makes each
	 * request; QUERY_USER_GROUP has no case here, so a success for it does nothing in this method.
	 */
	@Override
	public void onResponseSuccess(String responseStr,int what) {
		switch (what) {
		case REGISTER:
			if(!StringUtil.isStringValid(responseStr)) {
                WidgetUtil.showDialog(this,"注册失败，返回数据为空");
                return;
            }
			// The raw response string is stored as the token, and loginPhone and password are the
			// values isRegisterContentNull captured just before it sent the request.
			FileUtil.saveToken(this,responseStr);
			saveUserNameAndPassWord(loginPhone,password);
			queryGroup();
			startActivity(MainActivity.class);
			// The finish is posted to the application's main handler rather than called at once,
			// so this screen stays in the back stack for two seconds after MainActivity starts.
			NurseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},2000);
			break;
		case VERIFICODE:
			performAnimation();
			break;
		}
	}

	/**
	 * Counts from 60 down to 0 over 60000 ms with a linear interpolator, so the shown number drops
	 * by about one each second; after 30 seconds the button reads "重新获取(30)". Each successful code
	 * request creates a new animator and overwrites the field.
	 */
	private void performAnimation() {
		valueAnimator = ValueAnimator.ofInt(60,0);
		valueAnimator.setDuration(60 * 1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The button stays disabled and half-faded (alpha 180 of 255) for the whole
				// countdown, which blocks a second code request from this button until the
				// countdown ends.
				mGetVerifiCode.setEnabled(false);
				mGetVerifiCode.getBackground().setAlpha(180);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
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
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				mGetVerifiCode.setText("重新获取(" + String.valueOf(value) + ")");
		}
		});
		valueAnimator.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen, so it no longer holds or updates it.
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
	}

	@Override
	public void onResponseFailure(String msg,int what) {
		// A register failure shows the server's message, a code failure shows a fixed resource
		// string, and any other request code falls back to a toast.
		switch (what) {
		case REGISTER:
			WidgetUtil.showDialog(this, msg);
			break;
		case VERIFICODE:
			WidgetUtil.showDialog(this,getResources().getString(R.string.bgms_vefificode_fail));
			break;
		default:
			WidgetUtil.showToast(msg, this);
			break;
		}
	}

	private TextView mIdCardTv;// 用户名(身份证号码)
	private EditText mLoginName;

	private TextView mSecurityCardTv;
	private EditText mSecurityName;

	private TextView mPhoneTv;// 手机号
	private EditText mLoginPhone;

	private TextView mVerificationCodeTv;// 验证码
	private EditText mVerificationCode;

	private TextView mPasswordTv;// 密码
	private EditText mPassword;

	private TextView mConfirmPasswordTv;
	private EditText mConfirmPassword;

	private Button mGetVerifiCode,mExcuseTask;

	private ImageView mBackArrow;
	private TextView mConfidentiality, mServiceAgreement;// 保密协议 服务协议

	private CheckBox mCheckBox;
	private LinearLayout mCheckedLl;
	private TextView mSettingTv;
	private TextView mPsdFormat;
	/**
	 * Filled by isRegisterContentNull on each submit and read back in onResponseSuccess when
	 * registration succeeds.
	 */
	private String loginPhone,password;
	/**
	 * Holds the latest countdown so that onDestroy can cancel it.
	 */
	private ValueAnimator valueAnimator;
	private static final int REGISTER = 0, VERIFICODE = 1, QUERY_USER_GROUP = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Runs once at creation and can only switch the button to its active style, never to the
	 * inactive one. Here the phone and code pair counts as empty when either of them is empty,
	 * unlike the watcher's check. The button's style does not block clicks; isRegisterContentNull
	 * checks the fields.
	 */
	private void initData() {
		String idCardNo = mLoginName.getText().toString();
		String telephone = mLoginPhone.getText().toString();
		String code = mVerificationCode.getText().toString();
		String passworld = mPassword.getText().toString();
		String confirmpassword = mConfirmPassword.getText().toString();
		boolean isAllNull = TextUtils.isEmpty(idCardNo) && (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(code)) && TextUtils.isEmpty(passworld) && TextUtils.isEmpty(confirmpassword);
		
		if (!isAllNull) {
			mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn);
			mExcuseTask.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	private void initView() {
		setContentView(R.layout.activity_register_base_layout);
		mIdCardTv = (TextView) findViewById(R.id.login_patient_id_card_text_changed);
		mLoginName = (EditText) findViewById(R.id.login_patient_id_card);

		mSecurityCardTv = (TextView) findViewById(R.id.login_patient_security_card_text_changed);
		mSecurityName = (EditText) findViewById(R.id.login_patient_security_card);

		mPhoneTv = (TextView) findViewById(R.id.login_patient_phone_changed);
		mLoginPhone = (EditText) findViewById(R.id.login_patient_phone);

		mVerificationCodeTv = (TextView) findViewById(R.id.login_verification_code_changed);
		mVerificationCode = (EditText) findViewById(R.id.login_verification_code);
		mGetVerifiCode = (Button) findViewById(R.id.login_get_verification_code);

		mPasswordTv = (TextView) findViewById(R.id.register_password_text_changed);
		mPassword = (EditText) findViewById(R.id.register_password);

		mConfirmPasswordTv = (TextView) findViewById(R.id.confirm_register_password_changed);
		mConfirmPassword = (EditText) findViewById(R.id.confirm_register_password);

		mExcuseTask = (Button) findViewById(R.id.excuse_task);

		mConfidentiality = (TextView) findViewById(R.id.confidentiality_agreement);
		mServiceAgreement = (TextView) findViewById(R.id.service_agreement);

		mBackArrow = (ImageView) findViewById(R.id.back);
		mCheckBox = (CheckBox) findViewById(R.id.confirm_register_checked_cb);
		mCheckedLl = (LinearLayout) findViewById(R.id.confirm_register_checked_ll);
		mSettingTv = (TextView) findViewById(R.id.other_login_id_more_tv);

		RelativeLayout titleRelativeLayout = (RelativeLayout) findViewById(R.id.title);
		// Passing 0 for both specs measures the title unconstrained before any layout pass. The
		// measured width and height are only logged.
		titleRelativeLayout.measure(0,0);
		int width = titleRelativeLayout.getMeasuredWidth();
		int measuredHeight = titleRelativeLayout.getMeasuredHeight();
		LogUtil.i("WindowManager","width/measuredHeight ==  " + width + " / " + measuredHeight);
	}

	private void initEvent() {
		mBackArrow.setOnClickListener(this);
		mExcuseTask.setOnClickListener(this);
		mGetVerifiCode.setOnClickListener(this);
		mConfidentiality.setOnClickListener(this);
		mServiceAgreement.setOnClickListener(this);
		mCheckedLl.setOnClickListener(this);
		mSettingTv.setOnClickListener(this);
		// Every field gets its own watcher, so each one toggles only its own label. The social
		// security field is watched for its label but is left out of the button-style check.
		mLoginName.addTextChangedListener(new CustomTextWatcher(mLoginName));
		mSecurityName.addTextChangedListener(new CustomTextWatcher(mSecurityName));
		mLoginPhone.addTextChangedListener(new CustomTextWatcher(mLoginPhone));
		mVerificationCode.addTextChangedListener(new CustomTextWatcher(mVerificationCode));
		mPassword.addTextChangedListener(new CustomTextWatcher(mPassword));
		mConfirmPassword.addTextChangedListener(new CustomTextWatcher(mConfirmPassword));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			startActivity(LoginActivity.class);
			break;
		case R.id.login_get_verification_code://获取验证码
			getVerifiCode();
			break;
		case R.id.excuse_task://执行注册
			isRegisterContentNull();
			break;
		case R.id.confirm_register_checked_ll:
			boolean checked = mCheckBox.isChecked();
			mCheckBox.setChecked(!checked);
			break;
		case R.id.confidentiality_agreement:
			startActivity(TermeOfServiceActivity.class);
			break;
		case R.id.service_agreement:
			startActivity(SoftwareServiceAgreementActivity.class);
			break;
		// A hidden entry to network settings. Each tap bumps mCount and posts a reset five seconds
		// later, so five taps must land within five seconds of the first tap in the run. The fifth
		// tap resets the count and opens NetworkActivity.
		case R.id.other_login_id_more_tv://网络地址配置
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCount = 0;
				}
			},5000);
			mCount++;
			LogUtil.i("network_set","count -- " + mCount);
			if(mCount >= 5) {
				mCount = 0;
				startActivity(NetworkActivity.class);
			}
			break;
		default:
			break;
		}
	}

	private void getVerifiCode() {
		// This only checks for a trimmed length of 11, which is looser than the pattern
		// isRegisterContentNull applies. For example, "12345678901" gets a code here but fails at
		// submit.
		String phoneNo = mLoginPhone.getText().toString().trim();
		if (!StringUtil.isStringValid(phoneNo) || (phoneNo.length() != 11)) {
			WidgetUtil.showToast(R.string.bgms_register_phone_error, this);
			return;
		}
		HttpUtils.getInstance().getVerifiCode(20001,phoneNo,new BaseHttpCallBack(VERIFICODE));

	}

	/**
	 * onTextChanged toggles the floating label of the one field this watcher was built with.
	 * afterTextChanged restyles the shared submit button from all five checked fields, whichever
	 * field changed.
	 */
	private class CustomTextWatcher implements TextWatcher {
		private EditText mEditText;

		public CustomTextWatcher(EditText view) {
			mEditText = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String idCardNo = mLoginName.getText().toString();
			String telephone = mLoginPhone.getText().toString();
			String code = mVerificationCode.getText().toString();
			String passworld = mPassword.getText().toString();
			String confirmPassworld = mConfirmPassword.getText().toString();
			// The inactive style is used only when all five fields are empty. Typing a single
			// character into any of them, such as the password, switches the button to the active
			// style.
			boolean isAllNull = (TextUtils.isEmpty(idCardNo) && TextUtils.isEmpty(telephone) && TextUtils.isEmpty(code)) && (TextUtils.isEmpty(passworld) && TextUtils.isEmpty(confirmPassworld));
			if (isAllNull) {
				mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn_unable);
				mExcuseTask.setTextColor(Color.parseColor("#7e9897"));
			 } else {
				mExcuseTask.setBackgroundResource(R.drawable.activity_login_btn);
				mExcuseTask.setTextColor(Color.parseColor("#ffffff"));
			 }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				switchEditTextToHide(mEditText);
			} else {
				switchSignatureToShow(mEditText);
			}
		}
	}

	/**
	 * INVISIBLE keeps the label's space in the layout, so the fields below do not shift when a
	 * label hides or shows.
	 */
	private void switchEditTextToHide(EditText editText) {
		switch (editText.getId()) {
		case R.id.login_patient_phone:
			mPhoneTv.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_verification_code:
			mVerificationCodeTv.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_patient_id_card:
			mIdCardTv.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_patient_security_card:
			mSecurityCardTv.setVisibility(View.INVISIBLE);
			break;
		case R.id.register_password:
			mPasswordTv.setVisibility(View.INVISIBLE);
			break;
		case R.id.confirm_register_password:
			mConfirmPasswordTv.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void switchSignatureToShow(EditText editText) {
		switch (editText.getId()) {
		case R.id.login_patient_phone:
			setSignatureContent(mPhoneTv, "手机号");
			break;
		case R.id.login_verification_code:
			setSignatureContent(mVerificationCodeTv, "手机验证码");
			break;
		case R.id.login_patient_id_card:
			setSignatureContent(mIdCardTv, "患者身份证号码");
			break;
		case R.id.login_patient_security_card:
			setSignatureContent(mSecurityCardTv, "患者社保卡号码");
			break;
		case R.id.register_password:
			setSignatureContent(mPasswordTv, "密码");
			break;
		case R.id.confirm_register_password:
			setSignatureContent(mConfirmPasswordTv, "确认密码");
			break;
		default:
			break;
		}
	}

	private void setSignatureContent(TextView view, String cont) {
		view.setVisibility(View.VISIBLE);
		view.setText(cont);
	}

	/**
	 * Checks run in a fixed order: first that the fields are present and the terms box is checked,
	 * then each field's format. The first failure shows its dialog and stops, so the user sees one
	 * error at a time. The social security number is never checked and is sent as typed, even when
	 * it is empty.
	 */
	protected void isRegisterContentNull() {
		String idCardNo = mLoginName.getText().toString();
		String securityCardNo = mSecurityName.getText().toString();
		// Stored in fields before any check, so a failed submit still overwrites the last values;
		// only a successful response reads them.
		loginPhone = mLoginPhone.getText().toString();
		String code = mVerificationCode.getText().toString();
		password = mPassword.getText().toString();
		String confirmPassword = mConfirmPassword.getText().toString();
		
		if (TextUtils.isEmpty(idCardNo)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_id_empty);
			return;
		}

		if (TextUtils.isEmpty(loginPhone)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_phone_empty);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_verification_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_password_empty);
			return;
		}
		if(TextUtils.isEmpty(confirmPassword)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_confirm_password_empty);
			return;
		}
		if (!mCheckBox.isChecked()) {
			WidgetUtil.showDialog(this, R.string.bgms_register_confirm_check_the_terms_service);
			return;
		}

		// Requires 18 characters: six digits not starting with 0, a four-digit year not starting
		// with 0, two month digits, two day digits, three digits, and a final digit or an
		// uppercase X. "110101199001011234" passes, and the same number ending in a lowercase x
		// fails.
		if (!idCardNo.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$")) {
			WidgetUtil.showDialog(this, R.string.bgms_register_idcard_length_error);
			return;
		}
		// Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9. For
		// example "13800000000" passes and "12800000000" fails.
		if (!loginPhone.matches("[1][3-9]\\d{9}")) {
			WidgetUtil.showDialog(this, R.string.bgms_register_phone_length_error);
			return;
		}

		// The code must be exactly four characters of any kind; "12a4" passes this check.
		if (code.length() !=4) {
			WidgetUtil.showDialog(this, R.string.bgms_register_verification_error);
			return;
		}

		// The bounds are inclusive, so 6 to 16 characters pass; "abc12" with 5 characters fails.
		if (password.length() < 6 || password.length() > 16) {
			WidgetUtil.showDialog(this, R.string.bgms_register_password_length_error);
			return;
		}

		// Only the plain space character is rejected; tabs and other whitespace pass this check.
		if(password.contains(" ")) {
			WidgetUtil.showDialog(this,R.string.bgms_register_password_format_error);
			return;
		}

		if (!password.equals(confirmPassword)) {
			WidgetUtil.showDialog(this, R.string.bgms_register_passwords_diffrent);
			return;
		}
		if (code.length() != 4) {
			WidgetUtil.showToast(R.string.bgms_register_verification_error, this);
			return;
		}
		// Sent with the fixed role id "6" and the social security number as entered. The REGISTER
		// callback sends the result back to onResponseSuccess or onResponseFailure.
		RegisterBean registerBean = new RegisterBean();
		registerBean.setCardId(idCardNo);
		registerBean.setSocialSecurityNo(securityCardNo);
		registerBean.setCode(code);
		registerBean.setRoleId("6");
		registerBean.setUserPhone(loginPhone);
		registerBean.setUserPassword(password);
		BaseHttpCallBack callBack = new BaseHttpCallBack(REGISTER);
		HttpUtils.getInstance().register(20000, registerBean, callBack);
	}

	/**
	 * The tap counter for the hidden settings entry. It is reset by the delayed runnables posted
	 * on mHandler, which runs on the thread that created this activity.
	 */
	private int mCount = 0;
	private Handler mHandler = new Handler();

	/**
	 * Called only after a successful registration, once the token has been saved. Each override
	 * calls its super method, and a successful response also goes to isExistGroup.
	 */
	private void queryGroup() {
		HttpUtils.getInstance().queryUserGroup(60002, new BaseHttpCallBack(QUERY_USER_GROUP) {
			@Override
			public void onHttpStart() {
				super.onHttpStart();
			}

			@Override
			public void onHttpSuccess(String ResultMsg) {
				super.onHttpSuccess(ResultMsg);
				isExistGroup(ResultMsg);
			}

			@Override
			public void onHttpFailure(String errMsg) {
				super.onHttpFailure(errMsg);
			}

			@Override
			public void onHttpFailure(String errMsg, boolean isNetWorkError) {
				super.onHttpFailure(errMsg, isNetWorkError);
			}
		});
	}

	/**
	 * Reads "isExist" and stores it under the USER_GROUP config as isAlreadyJoinMedicalTeam. If
	 * the data is not JSON or the key is missing, the JSONException is printed and nothing is
	 * stored; only JSONException is caught.
	 */
	private void isExistGroup(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			PreferenceUtil.setSingleConfigInfo("USER_GROUP","isAlreadyJoinMedicalTeam",(Boolean)jsonObject.get("isExist"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
