/*
 * Lists medication entries as rows with a name, an editable amount and a unit, and writes each
 * edit straight to the event database. getView reuses one TextWatcher per row view and points it
 * at the bound position. mFocusIndex remembers which row was last touched so that focus stays on
 * that row when the list redraws.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

/**
 * 药剂 Adapter
 * */
public class AddDrugAdapter extends SuperAdapter<BaseEvent>{
	private int mPosition;
	/**
	 * Row whose EditText was last touched. It starts at 0, so the first row takes focus on the
	 * first bind.
	 */
	private int mFocusIndex;

	public AddDrugAdapter(List<BaseEvent> mList, Activity mActivity, int position) {
		super(mList, mActivity);
		this.mPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView =View.inflate(mActivity, R.layout.adapter_add_drug, null); 
			holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_add_drug_name_tv);
			holder.valueEt = (EditText) convertView.findViewById(R.id.adapter_add_staple_food_value_tv);
			holder.unitTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_unit_tv);
			holder.mTextWatcher = new MyTextWatcher();
			holder.valueEt.addTextChangedListener(holder.mTextWatcher);
			convertView.setTag(holder); 
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.valueEt.setTag(position);
		// The watcher must be retargeted before the setText below. setText fires onTextChanged,
		// and without this step it would write this row's count into the item the recycled view
		// showed before.
		holder.mTextWatcher.update(position);
		
		BaseEvent bean = mList.get(position);
		holder.nameTv.setText(bean.getBname());
		holder.valueEt.setText(bean.getCount());
		holder.unitTv.setText(bean.getUnit());

		//EditText
		holder.valueEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mFocusIndex = (Integer) v.getTag();
				}
				return false;
			}
		});
		
		// The touched row regains focus with the caret at the end, for example offset 2 for "12".
		// Other recycled rows drop focus so it does not follow the reused view.
		if(position == mFocusIndex){
			holder.valueEt.requestFocus();
			holder.valueEt.setSelection(holder.valueEt.getText().length());
		}else{
			holder.valueEt.clearFocus();
		}
		return convertView;
	}
	
	class Holder{
		TextView nameTv,unitTv;
		EditText valueEt;
		MyTextWatcher mTextWatcher;
	}
	
	class MyTextWatcher implements TextWatcher{
		
		private int mPosition;
		/**
		 * update the list position this watcher writes to
		 **/
		public void update(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs both for user typing and for each bind's setText. The entry is tied to the
			// current glucose record's seqId, or to "temp" when that id is empty.
			EventDataDBmanager dbmanager = new EventDataDBmanager(mActivity);
			BaseEvent baseEvent = mList.get(mPosition);
			
			String seqIds = NurseApplication.getInstance().getGlucoseBean().getSeqId();
			if(StringUtil.isNull(seqIds))
				seqIds = "temp";
			baseEvent.setGlucoseId(seqIds);
			//value is null  delete it
			if(StringUtil.isNull(s.toString()) || "0".equals(s.toString())){
				// The item keeps the cleared count too, so a later bind does not save the old one again.
				baseEvent.setCount(s.toString());
				dbmanager.deleteEvent(baseEvent);
				return;
			}else{
				try {
					baseEvent.setCount(s.toString());
					//save or update
					if(!dbmanager.queryEvent(baseEvent.getBcode(),seqIds)){
						dbmanager.saveEvent(baseEvent);
					}else{
						dbmanager.upEvent(baseEvent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	

}
