/*
 * Shows one of three drug lists for the current glucose record in a ListView. The constructor's
 * position picks the list: 0 is insulin, 1 is oral medication and 2 is other drugs.
 * onActivityCreated runs initView before initData because initData sets the adapter on the list
 * view that initView looks up. mList, mAdapter and mInstance come from SuperFragment.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.AddDrugAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.OtherAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

@SuppressLint("ValidFragment")
public class DrugFragment extends SuperFragment {

	private View mRootView;
	private ListView mFoodLv;
	/**
	 * Stays 0 when the no-argument constructor is used, which shows the insulin list.
	 */
	private int position = 0;
	
	public DrugFragment() {
	}
	
	public DrugFragment(int position) {
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected View initRootView() {
		mRootView = View.inflate(getActivity(), R.layout.activity_drug, null);
		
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
		mFoodLv = (ListView) mRootView.findViewById(R.id.fragment_drug_lv);
	}
	
	private void initData() {
		mList = getDatas(position);
		// The other tab gets one extra blank event with type drug_type and parent code drug_other
		// after the stored entries; OtherAdapter receives the unit label along with that same type
		// and parent code.
		if (position == 2) {
			BaseEvent baseEvent = new BaseEvent();
			baseEvent.setEventType("drug_type");
			baseEvent.setParentCode("drug_other");
			mList.add(baseEvent);
			mAdapter = new OtherAdapter(mList, getActivity(), "单位", "drug_type", "drug_other");
		}else {
			mAdapter = new AddDrugAdapter(mList, getActivity(), position);
		}
		mFoodLv.setAdapter(mAdapter);
	}
	
	private void initEvent() {
	}
	
	/** 获取数据 */
	private List<BaseEvent> getDatas(int position) {
		EventDataDBmanager eventDb = new EventDataDBmanager(getActivity());
		String seqId = mInstance.getGlucoseBean().getSeqId();
		String eventType = "";
		// Any position other than 1 or 2 falls back to insulin, the same as 0.
		switch (position) {
		case 0:
			eventType = "insulin_data_data";
			break;
		case 1:
			eventType = "oral_medication_data";
			break;
		case 2:
			// The "other" drugs of a record without seqId are stored under "temp".
			return eventDb.queryOtherEvents("drug_other",StringUtil.isNull(seqId) ? "temp" : seqId);

		default:
			eventType = "insulin_data_data";
			break;
		}
		// Without a seqId the plain list of that event type is read; with one, the events stored
		// for that record.
		if (StringUtil.isNull(seqId)) {
			return eventDb.queryBaseEventList(eventType);
		}
		return eventDb.selectEvent(eventType, seqId);
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
}
