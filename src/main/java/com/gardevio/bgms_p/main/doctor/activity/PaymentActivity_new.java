package com.gardevio.bgms_p.main.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.ConstantUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

/**
 * Payment screen variant that does its leaving work in onDestroy instead of on back presses; a
 * buy-more caller's result is set when the screen opens.
 */
public class PaymentActivity_new extends SuperActivity {

	private String flag = "";
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mian);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			flag = bundle.getString("buyMore");
		}
		if ("buyMore".equals(flag)) {
			// Set before any finish, so the caller receives OK however the screen is closed.
			setResult(Activity.RESULT_OK, new Intent());
		}
        initView();
	}

	private void initView() {
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_payment_title);
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				PaymentActivity_new.this.finish();
			}
		});
		
		setTopTitle("支付");
	}
	
	/**
	 * Only a destroy that follows a finish sends a joined user to MainActivity; one the system
	 * starts (a rotation, a reclaim in the background) does not.
	 */
	@Override
	protected void onDestroy() {
		if ("buyMore".equals(flag)) {
			super.onDestroy();
		} else {
			boolean isAlreadyJoin = PreferenceUtil.getConfigBoolean("USER_GROUP", "isAlreadyJoinMedicalTeam");
			
			if (isAlreadyJoin && isFinishing()) {
				Intent intent = new Intent(PaymentActivity_new.this, MainActivity.class);
				mInstance.setmDetailsChatsIntent(2);
				intent.putExtra(ConstantUtil.DETAILS_CHATS_INTENT, 2);
				startActivity(intent);
			}
			super.onDestroy();
		}
	}
}
