/*
 * Shows the sports events of the current glucose record in a ListView. Position 1 is the
 * other-sports tab, and every other position shows the regular sports_type list. Data comes from
 * EventDataDBmanager, keyed by the record's seqId. When the seqId is empty it falls back to "temp"
 * or to the plain type list.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.AddSuperAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.OtherAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

@SuppressLint("ValidFragment")
public class MovementFragment extends SuperFragment {
	
	private View mRootView;
	private ListView mFoodLv;
	/**
	 * Defaults to 0, the regular sports list, when the no-argument constructor is used.
	 */
	private int mPosition;
	
	public MovementFragment() {
	}
	
	public MovementFragment(int position) {
		mPosition = position;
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
		EventDataDBmanager	eventDb=new EventDataDBmanager(getActivity());
		String seqId=mInstance.getGlucoseBean().getSeqId();
		if (mPosition == 1) {
			// Other sports of a record without a seqId are read under "temp"; one blank
			// sports_other event is appended as an extra row, and OtherAdapter is given the
			// minutes unit label.
			mList=eventDb.queryOtherEvents("sports_other", StringUtil.isNull(seqId) ? "temp" : seqId);
			BaseEvent baseEvent = new BaseEvent();
			baseEvent.setEventType("sports_type");
			baseEvent.setParentCode("sports_other");
			mList.add(baseEvent );
			mAdapter = new OtherAdapter(mList, getActivity(), "分钟", "sports_type", "sports_other");
		} else {
			if(StringUtil.isNull(seqId)){
				mList=eventDb.queryBaseEventList("sports_type");
			}else{
				mList=eventDb.selectEvent("sports_type", seqId);
			}
			mAdapter = new AddSuperAdapter(mList, getActivity(), 5);
		}
		mFoodLv.setAdapter(mAdapter);
	}
	
	private void initEvent() {		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
}
