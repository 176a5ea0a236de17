/*
 * Shows a tab strip bound to a pager on a dialog-styled screen, and closes the screen as soon as
 * the user presses on an area that no view handles, since the activity's onTouchEvent only gets
 * touches its views did not consume.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.PagerSlidingTabStrip;

public class SelectInputActivity extends SuperActivity{
	private PagerSlidingTabStrip mInputTab;
	private ViewPager mInputVp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_select_input_dialog);
		mInputTab = (PagerSlidingTabStrip) findViewById(R.id.select_input_pstab);
		mInputVp = (ViewPager) findViewById(R.id.select_input_vp);
	}

	private void initData() {
		int unSelected = UIUtils.getColor(R.color.tab_indicator_normal);
		int selected = UIUtils.getColor(R.color.tab_indicator_selected);
		mInputTab.setTextColor(unSelected, selected);
		mInputTab.setViewPager(mInputVp);
	}

	private void initEvent() {

	}
	
	// 触摸即关闭界面
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN closes the screen, so a single press finishes it once.
		// overridePendingTransition right after finish replaces the default exit animation with a
		// slide.
		if (event.getAction() == MotionEvent.ACTION_DOWN)   
        {   
			finish();
			overridePendingTransition(0, R.anim.activity_left_to_right);
        }    
		return super.onTouchEvent(event);

	}
}
