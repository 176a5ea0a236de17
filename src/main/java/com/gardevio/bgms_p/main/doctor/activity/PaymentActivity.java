/*
 * Payment screen whose exits all go through initIM, since both the back arrow and the system back
 * key call it. Buy-more callers get RESULT_OK and the screen closes. Otherwise, a user who has
 * joined a medical team but whose stored account has no group id triggers a login-info request.
 * The reply stores the account and opens MainActivity before this screen finishes.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.ConstantUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.im.AccountInfo;

public class PaymentActivity extends SuperActivity {

	private final static String TAG = "payment";
	private final static int STRING_LOGININFO = 0x01;
	
	private String flag = "";
	
	/**
	 * Only STRING_LOGININFO replies are handled, and an empty reply does nothing, so the screen
	 * stays open.
	 */
	@Override protected void onResponseSuccess(String jsonString, int tag) {
		AccountInfo accountInfo;
		Gson gson;

		switch (tag) {
			case STRING_LOGININFO:
				if (!StringUtil.isNull(jsonString)) {
					gson = new Gson();
					accountInfo = gson.fromJson(jsonString, AccountInfo.class);
					mInstance.setAccount(accountInfo);
					LogUtil.i(TAG, "【accountInfo】 " + accountInfo);
					startActivity();
				}
				break;
		}
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mian);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			// Stays null when the key is absent, and because initIM uses "buyMore".equals, a null
			// flag takes the normal path.
			flag = bundle.getString("buyMore");
		}
        initView();
	}

	private void initView() {
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_payment_title);
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				initIM();
			}
		});
		
		setTopTitle("支付");
	}
	
	@Override
	public void onBackPressed() {
		// Skips the default back handling so the back key follows the same path as the title back
		// arrow.
		initIM();
	}

	private void initIM(){
		if ("buyMore".equals(flag)) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			boolean isAlreadyJoin = PreferenceUtil.getConfigBoolean("USER_GROUP", "isAlreadyJoinMedicalTeam");

			LogUtil.i(TAG, "isAlreadyJoin -- " + isAlreadyJoin);

			AccountInfo account = mInstance.getAccount();
			LogUtil.i(TAG, "account -- " + account);

			if (isAlreadyJoin) {
				// With a group id already stored, the account needs no refresh and the screen just
				// closes.
				if (account != null && !StringUtil.isNull(account.getAccidGroup())) {
					finish();
				} else {
					HttpUtils.getInstance().getLoginInfo(new BaseHttpCallBack(STRING_LOGININFO));
				}
			} else {
				finish();
			}
		}
	}
	/**
	 * Sets the value 2 both on mInstance and as the DETAILS_CHATS_INTENT extra, then finishes so
	 * this screen does not stay under MainActivity.
	 */
	private void startActivity() {
		Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
		mInstance.setmDetailsChatsIntent(2);
		intent.putExtra(ConstantUtil.DETAILS_CHATS_INTENT, 2);
		startActivity(intent);
		finish();
	}
}
