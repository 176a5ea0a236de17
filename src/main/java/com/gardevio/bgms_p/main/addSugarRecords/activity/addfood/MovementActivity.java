/*
 * Works like the food page but for exercise: a grid filled from Images.getSportFargmentDatas picks
 * which MovementFragment fills activity_movement_fl. The finish button saves pending entries only
 * when index 1 is selected, then closes. onCreate calls initView, initData and initEvent in order,
 * so the adapter is set and the first fragment is shown before listeners attach. The database
 * manager is created for each save instead of being kept as a field.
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
import com.gardevio.bgms_p.main.addSugarRecords.Fragment.MovementFragment;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.FoodGridViewAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.FoodFargmentBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

/**
 * 添加事件页--运动
 * */
public class MovementActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private GridView mGridView;
	private FoodGridViewAdapter mGridViewAdapter;
	private MovementFragment fragment;
	private TextView mCarryOutTv;
	/**
	 * Selected grid index. It defaults to 0, matching the MovementFragment(0) shown first.
	 */
	private int mPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {
		setContentView(R.layout.activity_add_movement);
		mTopTitle = (CustomTopTitle) findViewById(R.id.activity_add_movement_title);
		mGridView = (GridView) findViewById(R.id.activity_movement_gv);
		mCarryOutTv = (TextView) findViewById(R.id.activity_movement_carry_out_tv);
		fragment = new MovementFragment(0);
	}

	private void initData() {
		setTopTitle("运动");
		List<FoodFargmentBean> list = Images.getSportFargmentDatas();
		mGridViewAdapter = new FoodGridViewAdapter(this, list);
		mGridView.setAdapter(mGridViewAdapter);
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
	private void replace(SuperFragment replaceFragment) {
		getFragmentManager().beginTransaction().replace(R.id.activity_movement_fl, replaceFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_movement_carry_out_tv:
				// Only index 1 triggers saving. Any other selection closes the page without
				// touching the database.
				if(mPosition == 1){
					EventDataDBmanager dbmanager = new EventDataDBmanager(getContext());
					//实时更新 其他 里面的数据
					List<BaseEvent> eventOtherDatas = mInstance.getEventOtherDatas();
					if(eventOtherDatas!= null && eventOtherDatas.size() != 0){
						for (BaseEvent baseEvent : eventOtherDatas) {
							// Entries with an empty name or count are ignored. Others are inserted
							// when queryEvent finds no row for their bcode and glucose id, and
							// updated otherwise.
							if(!StringUtil.isNull(baseEvent.getBname()) && !StringUtil.isNull(baseEvent.getCount())){
								if(!dbmanager.queryEvent(baseEvent.getBcode(),baseEvent.getGlucoseId())){
									dbmanager.saveEvent(baseEvent);
								}else{
									dbmanager.upEvent(baseEvent);
								}
							}
						}
						// Clearing happens once after the loop, so ignored entries are discarded
						// together with the saved ones.
						mInstance.clearOtherDatas();
					}
				}
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		FoodGridViewAdapter adapter = (FoodGridViewAdapter) adapterView.getAdapter();
		// Checked flags are reset, and the tapped item is set, only when the index changes. A
		// repeat tap leaves the flags as they are.
		if(mPosition != index){
			for(int i=0,length = adapter.getCount(); i<length; i++){
				adapter.getItem(i).setChilked(false);
			}
			FoodFargmentBean bean = adapter.getItem(index);
			bean.setChilked(!bean.isChilked());
		}
		// Unlike the flag reset, these steps run on every tap, so tapping the selected cell again
		// rebuilds and replaces its fragment.
		mPosition = index;
		mGridViewAdapter.notifyData();
		fragment = new MovementFragment(index);
		replace(fragment);
	}

}
