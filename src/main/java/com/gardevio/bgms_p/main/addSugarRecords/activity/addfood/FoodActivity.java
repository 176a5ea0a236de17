/*
 * Shows a grid of food categories with a fragment below it for the chosen one, and writes pending
 * entries to the event database when the user finishes. onCreate runs initView, initData and
 * initEvent in that order, so the views and the database manager exist before the adapter and
 * listeners use them. mPosition holds the selected grid index. onItemClick changes it and swaps
 * the fragment in activity_food_fl, and onClick reads it to decide whether to save before closing.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.addSugarRecords.Fragment.StapleFoodFragment;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.FoodGridViewAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.FoodFargmentBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

/**
 * 添加事件页--食物
 * */
public class FoodActivity extends SuperActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private GridView mGridView;
	private FoodGridViewAdapter mGridViewAdapter;
	private StapleFoodFragment fragment;
	/**
	 * Index of the selected grid cell. It starts at 0 to match the StapleFoodFragment(0) shown
	 * first, so tapping cell 0 at start does nothing.
	 */
	private int mPosition = 0;
	private TextView mCarryOutTv;
	private EventDataDBmanager db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {
		setContentView(R.layout.activity_add_food);
		mGridView = (GridView) findViewById(R.id.activity_food_gv);
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_add_foot_title);
		mCarryOutTv = (TextView) findViewById(R.id.activity_food_carry_out_tv);
		fragment = new StapleFoodFragment(0);
		db = new EventDataDBmanager(getContext());
	}

	private void initData() {
		setTopTitle("食物");
		List<FoodFargmentBean> list = Images.getFoodFargmentDatas();
		mGridViewAdapter = new FoodGridViewAdapter(this, list);
		mGridView.setAdapter(mGridViewAdapter);
		// Shows the index-0 fragment at start, matching mPosition's initial value.
		replace(fragment);
	}

	private void initEvent() {
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				finish(); 
			}
		});
		mGridView.setOnItemClickListener(this);
		mCarryOutTv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long l) {
		switch (adapterView.getId()) {
		case R.id.activity_food_gv:
			FoodGridViewAdapter adapter = (FoodGridViewAdapter) adapterView.getAdapter();
			// A repeat tap on the selected cell is ignored entirely, so its fragment is not
			// rebuilt.
			if(mPosition != index){
				// Every item's checked flag is cleared first so at most one cell is marked. The
				// tapped item is then flipped, which always sets it because it was just cleared.
				for(int i=0,length = adapter.getCount(); i<length; i++){
					adapter.getItem(i).setChilked(false);
				}
				FoodFargmentBean bean = adapter.getItem(index);
				bean.setChilked(!bean.isChilked());
				mPosition = index;
				mGridViewAdapter.notifyData();
				// A fresh fragment is built for the new index and replaces the old one in
				// activity_food_fl.
				fragment = new StapleFoodFragment(index);
				replace(fragment);
			}
			break;

		default:
			break;
		}
	}

	private void replace(SuperFragment replaceFragment) {
		getFragmentManager().beginTransaction().replace(R.id.activity_food_fl, replaceFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_food_carry_out_tv:
			// Pending entries are saved only while index 7 is selected. For any other index the
			// button just closes the page.
			if(mPosition == 7){
				//实时更新 其他 里面的数据
				List<BaseEvent> eventOtherDatas = mInstance.getEventOtherDatas();
				if(eventOtherDatas!= null && eventOtherDatas.size() != 0){
					for (BaseEvent baseEvent : eventOtherDatas) {
						// Entries with an empty name or count are skipped. Each kept entry is
						// inserted when queryEvent finds no row for its bcode and glucose id, and
						// otherwise the existing row is updated.
						if(!StringUtil.isNull(baseEvent.getBname()) && !StringUtil.isNull(baseEvent.getCount())){
							if(!db.queryEvent(baseEvent.getBcode(),baseEvent.getGlucoseId())){
								db.saveEvent(baseEvent);
							}else{
								db.upEvent(baseEvent);
							}
						}
					}
					// The list is cleared once after the loop and only when it had items, so
					// skipped entries are discarded along with saved ones.
					mInstance.clearOtherDatas();
				}
			}
			finish();
			break;
		}
	}
}
