/*
 * Shows one food category of the current glucose record in a ListView, chosen by foodCode 0 to 7,
 * where 7 is the other-food category. getDatas maps the code to an event type. When this fragment
 * is not the other tab, it first writes any other-food entries still held in the application
 * object into the database, then loads the list. Its result tells initData to use OtherAdapter
 * with an extra blank row or AddSuperAdapter. The other tab sets the application's other code to
 * 7, which lets a later tab flush those entries.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.AddSuperAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.OtherAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class StapleFoodFragment extends SuperFragment {

	private View mRootView;
	private ListView mFoodLv;
	/**
	 * Defaults to 0, staple food, with the no-argument constructor.
	 */
	private int foodCode = 0;
	private List<Event> mTempList = new ArrayList<>();
	private List<Event> mFoodTempList = new ArrayList<>();
	
	public StapleFoodFragment() {
	}
	
	public StapleFoodFragment(int foodCode) {
		this.foodCode = foodCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected View initRootView() {
		mRootView = View.inflate(getActivity(), R.layout.activity_staple_food, null);
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {		
		mFoodLv = (ListView) mRootView.findViewById(R.id.fragment_staple_food_lv);
	}
	
	private void initData() {
		mList = new ArrayList<>();
		boolean otherState = getDatas(foodCode);
		if (otherState) {
			BaseEvent baseEvent = new BaseEvent();
			baseEvent.setEventType("food_type");
			baseEvent.setParentCode("other");
			mList.add(baseEvent);
			mAdapter = new OtherAdapter(mList, getActivity());
		} else {
			mAdapter = new AddSuperAdapter(mList, getActivity());
		}
		mFoodLv.setAdapter(mAdapter);
	}
	
	private void initEvent() {
		
	}
	/** 获取数据 */
	private boolean getDatas(int foodCode) {
		EventDataDBmanager	eventDb=new EventDataDBmanager(getActivity());
		String eventType = getFoodType(foodCode);
		// Flushes only after the other tab has loaded and this tab is a different one; for example
		// other code 7 with foodCode 2 flushes, while foodCode 7 does not.
		if (mInstance.getOtherCode() == 7 && mInstance.getOtherCode() != foodCode) {
			List<BaseEvent> eventDatas = mInstance.getEventOtherDatas();
			if (eventDatas != null && eventDatas.size() != 0) {
				for (int i = 0; i < eventDatas.size(); i++) {
					BaseEvent event = eventDatas.get(i);
					// Entries without a name or count are skipped; each remaining one is inserted
					// when no event with its bcode and glucoseId exists, or updated otherwise, and
					// the held entries are cleared afterwards.
					if (StringUtil.isNull(event.getBname()) || StringUtil.isNull(event.getCount())) 
						continue;
					if (!eventDb.queryEvent(event.getBcode(), event.getGlucoseId())) {
						eventDb.saveEvent(event);
					}else {
						eventDb.upEvent(event);
					}
				}
				mInstance.clearOtherDatas();
			}
		}
		
		String seqId=mInstance.getGlucoseBean().getSeqId();
		if(StringUtil.isNull(seqId)){
			mList=eventDb.queryBaseEventList(eventType);
		}else{
			mList=eventDb.selectEvent(eventType, seqId);
		}
		// For code 7 the list loaded above is replaced by this record's other events, read under
		// "temp" when seqId is empty, and true selects OtherAdapter.
		if (foodCode == 7) {
			mInstance.setOtherCode(foodCode);
			mList.clear();
			mList = eventDb.queryOtherEvents(eventType, StringUtil.isNull(seqId) ? "temp" : seqId);
			return true;
		}else {
			return false;
		}
	}
	/** 根据食物编号返回不同事件类型 */
	@NonNull
	private String getFoodType(int foodCode) {
		String eventType = "";
		switch (foodCode) {
		case 0:
			eventType = "food_main";
			break;
			
		case 1:
			
			eventType = "fruit_food";
			break;
			
		case 2:
			
			eventType = "vegetables_food";
			break;
			
		case 3:
			
			eventType = "drink_type";
			break;
			
		case 4:
			
			eventType = "nut_food";
			break;
			
		case 5:
			
			eventType = "meat_type";
			break;
			
		case 6:
			
			eventType = "egg_bean_type";
			break;
			
		case 7:
			eventType = "other";
			break;

		default:
			break;
		}
		return eventType;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
	
}
