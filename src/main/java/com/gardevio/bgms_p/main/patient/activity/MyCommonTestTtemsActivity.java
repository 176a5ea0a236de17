/*
 * Lists the patient's common test results grouped by the month of their exam time, in an
 * expandable list whose groups all start open. Each onStart requests the records again.
 * onResponseSuccess then rebuilds the grouping from scratch, passes it to mInstance, replaces the
 * adapter and expands the groups. The add button and a tap on a record both open
 * DetectionDetailsActivity; a tap also passes the tapped group and child positions.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.adapter.MyCommonTestItemsExpandableAdapter;
import com.gardevio.bgms_p.main.patient.bean.CommonBean;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCommonTestTtemsActivity extends SuperActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {
	private ImageView mCommonItemAddIv;
	private ExpandableListView mComonItemsLv;
	private MyCommonTestItemsExpandableAdapter mAdapter;
	private List<CommonBean> mShowList = new ArrayList<CommonBean>();
	/**
	 * Reset for each record, and set when that record joins an existing month group.
	 */
	private boolean flag;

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
		setContentView(R.layout.activity_my_common_items);
		mTopTitle = (CustomTopTitle) findViewById(R.id.my_common_items_title);
		mComonItemsLv = (ExpandableListView) findViewById(R.id.my_common_items_lv);
		mCommonItemAddIv = (ImageView) findViewById(R.id.my_common_items_add_iv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化标题
		setTopTitle(getString(R.string.activity_finish), "常用检测项目");

	}
	
	/**
	 * 获取常用检测数据
	 */
	private void getCommonTestData(){
		// Called from onStart, so the list reloads each time the screen comes back into view.
		HttpUtils.getInstance().getCommonTestItems(
				50005, new BaseHttpCallBack());
	}
	
	/**
	 * 初始化监听器
	 */
	private void initEvent() {
		mTopTitle
				.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
					@Override
					public void onClickedClick() {
						finish();
					}
				});
		mCommonItemAddIv.setOnClickListener(this);
		mComonItemsLv.setOnChildClickListener(this);
	}
	
	@Override
	protected void onResponseSuccess(String data) {
		super.onResponseSuccess(data);
		// A null reply leaves the current list and adapter unchanged.
		if (data != null) {
			List<Object> array = JsonToBean.jsonToArray(data);
			// Cleared first because every reply is regrouped in full; without this, records from
			// earlier replies would appear twice.
			mShowList.clear();
			for (Object object : array) {
				MyCommonBean myCommonBean = (MyCommonBean) JsonToBean
						.jsonToBean(JsonToBean.toJsonString(object),
								MyCommonBean.class);
				String time;
				// 按月份分组，已有同月分组时加入该分组
				flag=false;
				for (int i = 0; i < mShowList.size(); i++) {
					// Groups are keyed by month number alone, 1 to 12. An exam time in March gives
					// Calendar.MONTH 2, stored as "3", so the same month in different years shares
					// one group.
					int month = DateUtil
							.getCalendarByString(
									myCommonBean.getExamTime(),
									"yyyy-MM-dd HH:mm:ss").get(Calendar.MONTH) + 1;
					time = String.valueOf(month);
					if (mShowList.get(i).getTime().equals(time)) {
						mShowList.get(i).getList().add(myCommonBean);
						flag = true;
					} 
				}
				// A record starts a new group when no group matches its month, so groups keep the
				// order in which their first record arrived.
				if(mShowList.size() == 0||!flag){
					CommonBean commonBean = new CommonBean();
					List<MyCommonBean> list = new ArrayList<MyCommonBean>();
					list.add(myCommonBean);
					Calendar c = DateUtil.getCalendarByString(
							myCommonBean.getExamTime(),
							"yyyy-MM-dd HH:mm:ss");
					commonBean.setTime(String.valueOf(c.get(Calendar.MONTH) + 1));
					commonBean.setList(list);
					mShowList.add(commonBean);
				}
				
			}
			mInstance.setCommonBeanList(mShowList);
			// A new adapter is set for each reply, so the loop below expands every group of the
			// new adapter.
			mAdapter = new MyCommonTestItemsExpandableAdapter(this, mShowList);
			mComonItemsLv.setAdapter(mAdapter);
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mComonItemsLv.expandGroup(i);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		getCommonTestData();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 结果添加
		case R.id.my_common_items_add_iv:
			// Opens the details screen with new_test_items only, and no positions.
			Intent intent = new Intent(MyCommonTestTtemsActivity.this,
					DetectionDetailsActivity.class);
			intent.putExtra("new_test_items", true);
			startActivity(intent);
			break;

		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Passes the tapped group and child positions, which index the grouped list built in
		// onResponseSuccess. Returning true marks the click as handled.
		Intent intent = new Intent(this, DetectionDetailsActivity.class);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		intent.putExtra("new_test_items", true);
		startActivity(intent);
		return true;
	}
}
