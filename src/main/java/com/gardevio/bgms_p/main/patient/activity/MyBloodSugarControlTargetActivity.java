/*
 * Shows the patient's blood sugar control targets in a list, requesting them from the server when
 * the screen is created. The raw JSON is kept in preferences under blood_sugar / contorl_target.
 * onStart renders the cached JSON, and onResponseSuccess caches and then renders the fresh reply,
 * both through refreshUi. refreshUi parses the JSON, replaces the local glucose range table and
 * refreshes the adapter. Because onCreate runs before onStart, the cached targets appear first,
 * and the server reply replaces them when it arrives.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.adapter.MyBloodSugarControlTargetAdapter;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetBean;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetData;
import com.gardevio.bgms_p.main.patient.db.manager.GlucoseRangeManager;

import java.util.ArrayList;
import java.util.List;

public class MyBloodSugarControlTargetActivity extends SuperActivity implements
		View.OnClickListener {
	private ListView mTestingLv;
	private String[] arr = new String[] { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前",
			"晚餐后", "睡前", "其他" };
	private TextView mContactTv;
	private MyBloodSugarControlTargetAdapter mAdapter;
	private List<MyBloodSugarControlTargetBean> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.activity_my_bloodsugar_control_target);
		mTopTitle = (CustomTopTitle) findViewById(R.id.my_bloodsugar_testing_title);
		mTestingLv = (ListView) findViewById(R.id.my_bloodsugar_testing_lv);
		mContactTv = (TextView) findViewById(R.id.my_bloodsugar_control_contact_tv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化标题
		setTopTitle("血糖控制目标");
		// The adapter starts on an empty list; refreshUi later hands it the parsed one.
		mList = new ArrayList<MyBloodSugarControlTargetBean>();
		mAdapter = new MyBloodSugarControlTargetAdapter(this, mList);
		mTestingLv.setAdapter(mAdapter);
		HttpUtils.getInstance().getMyBloodSugarControl(
				50001, new BaseHttpCallBack());
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mTopTitle
				.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
					@Override
					public void onClickedClick() {
						finish();
					}
				});
		mContactTv.setOnClickListener(this);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 如有疑问，请于你的医疗服务团队联系
		case R.id.my_bloodsugar_control_contact_tv:
			WidgetUtil.showToast("如有疑问，请于你的医疗服务团队联系", this);
			break;
		}
	}

	@Override
	public void onResponseSuccess(String result) {
		// An empty reply leaves both the cache and the screen as they were.
		if (!result.isEmpty()) {
			PreferenceUtil.setSingleConfigInfo("blood_sugar", "contorl_target", result);
			refreshUi(result);
		}
	}
	
	/**
	 * 将结果刷新到页面上
	 * 
	 * @param result
	 */
	private void refreshUi(String result) {
		MyBloodSugarControlTargetData myBloodSugarControl = (MyBloodSugarControlTargetData) JsonToBean.jsonToBean(result, MyBloodSugarControlTargetData.class);
		if(myBloodSugarControl!=null){
			mList = myBloodSugarControl.getList();
			// 更新数据库内的血糖范围
			GlucoseRangeManager rangeManager = new GlucoseRangeManager(this);
			// The range table is cleared before saving, so it holds only the rows of this parse.
			// This also happens on every onStart from the cached copy, not only on server replies.
			rangeManager.deleteGlucoseRanges();
			rangeManager.saveGlucoseRanges(mList);
			mAdapter.notifyData(mList);
			mAdapter.setmTestingLv(mTestingLv);
		}
			
	}

	@Override
	public void onResponseFailure(String errMsg) {
		// A failure only shows the message; any targets already on screen stay there.
		WidgetUtil.showToast(errMsg, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		String contorlTarget = PreferenceUtil.getConfigString("blood_sugar", "contorl_target");
		refreshUi(contorlTarget);
	}
}
