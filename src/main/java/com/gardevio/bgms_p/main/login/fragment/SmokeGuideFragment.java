/*
 * Shows one multiple-choice step of a guide. The "type" argument picks the question text and the
 * string-array options. Tapping an option records its index, passes the option text and type to
 * OnGetText when one is set, and redraws the list with that item marked. The index is kept so
 * onResume can mark the same item again after the fragment comes back.
 */
package com.gardevio.bgms_p.main.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.main.login.adapter.GuideAdapter;

/**
 * 选择引导页fragment
 */
public class SmokeGuideFragment extends SuperFragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private TextView mNameTv;
	private String[] mSelectedStrArr;
	private GuideAdapter mAdapter;
	/**
	 * -1 means nothing is chosen yet; both onResume and onItemClick hand the index to the adapter.
	 */
	private int mPosition = -1;
	private View view;
	private String mType;
	private OnGetText onGetText;

	public SmokeGuideFragment(){

	}
	/**
	 * mType must be one of the five keys in initData. It is kept in the arguments too, so a fragment
	 * the system recreates through the no-argument constructor has it again; onGetText is then null.
	 */
	public SmokeGuideFragment(String type,OnGetText onGetText){
		this.mType=type;
		this.onGetText=onGetText;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	@Override
	protected View initRootView() {
		view = View.inflate(mActivity,R.layout.fragment_guide_smoke,null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
        mListView = (ListView)view.findViewById(R.id.fragment_select_guide_lv);
        mNameTv = (TextView)view.findViewById(R.id.fragment_select_guide_name);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated runs before onResume, so mAdapter exists here. On first show this
		// passes -1, which means no selection.
		mAdapter.notifyData(mSelectedStrArr, mPosition);
	}
	private void initData() {
		// Read from the arguments rather than the field, so a fragment recreated through the
		// no-argument constructor still gets its question.
		mType = getArguments().getString("type");
		switch (mType) {
		case "smoke":
			mNameTv.setText("您是否吸烟？");
			mSelectedStrArr = getResources().getStringArray(R.array.smoking);
			break;
		case "drinking":
			mNameTv.setText("您是否饮酒？");
			mSelectedStrArr = getResources().getStringArray(R.array.drink_alcohol);
			break;
		case "diabetes_type":
			mNameTv.setText("您的糖尿病类型是？");
			mSelectedStrArr = getResources().getStringArray(R.array.time_blood_sugar);
			break;
		case "diagnosis_time":
			mNameTv.setText("您的确诊时长？");
			mSelectedStrArr = getResources().getStringArray(R.array.diabetes_age);
			break;
		case "diabetes_drug":
			mNameTv.setText("您的使用的药物？");
			mSelectedStrArr = getResources().getStringArray(R.array.the_use_of_drugs);
			break;
		}

		// The adapter and onItemClick both index the same mSelectedStrArr, so a click position
		// maps straight to its option text.
		mAdapter = new GuideAdapter(getActivity(), mSelectedStrArr);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// For example, tapping the second row gives position 1, and mSelectedStrArr[1] is
		// reported.
		String s = mSelectedStrArr[position];
		mPosition = position;
		if (onGetText != null){
			onGetText.onGetText(s,mType);
		}
		mAdapter.notifyData(mSelectedStrArr,position);
	}

	/**
	 * The caller implements this to receive the chosen text together with the type, so one
	 * listener can serve several guide steps.
	 */
	public interface  OnGetText{
		void onGetText(String str, String type);
	}
}
