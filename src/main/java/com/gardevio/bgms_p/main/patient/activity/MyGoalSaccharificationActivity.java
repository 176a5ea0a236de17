/*
 * Shows the glycation control target. On start it fills the value from a copy cached in
 * preferences, while the request sent from onCreate fetches the value from the server;
 * onResponseSuccess caches that raw response under blood_sugar/goal_saccharification and redraws.
 * Both paths go through refreshUI, so the cached and fresh responses must share one JSON shape.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.bean.MyGoalSaccharifictionBean;

/** 
 * ClassName:MyGoalSaccharificationActivity <br/> 
 * Function: 我的目标糖化界面<br/> 
 */
public class MyGoalSaccharificationActivity extends SuperActivity{

	private TextView mGoalSacchariTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_my_goal_saccharification);
		mTopTitle = (CustomTopTitle) findViewById(R.id.my_goal_sacchari_testing_title);
		mGoalSacchariTv = (TextView) findViewById(R.id.my_goal_saccharification_value_tv);
	}

	private void initData() {
		setTopTitle("\u7cd6\u5316\u63a7\u5236\u76ee\u6807");
		HttpUtils.getInstance().getSaccharifyInfo(50003,
				new BaseHttpCallBack());
	}

	private void initEvent() {
		
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResponseSuccess(String data) {
		super.onResponseSuccess(data);
		
		// 缓存数据
		PreferenceUtil.setSingleConfigInfo("blood_sugar", 
				"goal_saccharification", data);
		
		refreshUI(data);
	}
	
	/**
	 * 根据数据刷新UI
	 * @param data
	 */
	private void refreshUI(String data){
		MyGoalSaccharifictionBean myGoalSaccharifictionBean = 
				(MyGoalSaccharifictionBean) JsonToBean.jsonToBean(data, MyGoalSaccharifictionBean.class);
		// A null parse result leaves the text view showing whatever it had, rather than clearing
		// it.
		if(myGoalSaccharifictionBean != null){
			mGoalSacchariTv.setText(myGoalSaccharifictionBean.getTargetValue());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// 读取本地的缓存数据
		String data = PreferenceUtil.getConfigString("blood_sugar", 
				"goal_saccharification");
		
		// 刷新UI
		refreshUI(data);
	}
	
}
