/*
 * Binds each BaseEvent in the list to a row with an icon, name, unit and amount, plus minus and
 * plus buttons. Each button changes the item's count string in place by mStep, refreshes the list
 * and writes the item directly to the local event table under the current glucose record's
 * sequence id. The list and the stored events are therefore updated together on every click.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

/**
 * 食物/运动 Adapter：减号/加号按 mStep 步长（食物1份，运动5分钟）改变数量
 * */
public class AddSuperAdapter extends SuperAdapter<BaseEvent>{
	/**
	 * This is the amount added or removed per click; the two-argument constructor uses 1.
	 */
	private int mStep;

	public AddSuperAdapter(List<BaseEvent> mList, Activity mActivity) {
		this(mList, mActivity, 1);
	}

	public AddSuperAdapter(List<BaseEvent> mList, Activity mActivity,int step) {
		super(mList, mActivity);
		this.mStep = step;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mActivity, R.layout.adapter_add_staple_food, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_iamge_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_name_tv);
			holder.unitTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_unit_tv);
			holder.mAmountTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_amount_tv);
			holder.lessIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_less_iv);
			holder.plusIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_plus_iv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final BaseEvent baseEvent = mList.get(position);
		// The buttons carry the row's item, so the click handlers read the event bound at click
		// time, even after the view is recycled.
		holder.lessIv.setTag(baseEvent);
		holder.plusIv.setTag(baseEvent);
		if (baseEvent != null) {
			int ivId = -1;
			// Rows with parent code sports_other get a fixed icon and hint texts; other rows look
			// up a drawable by the name the item provides.
			if(baseEvent.getParentCode().equals("sports_other")){
				ivId = R.drawable.icons_movement;
				holder.nameTv.setHint("运动名称");
				holder.mAmountTv.setHint("时间");
			}else{
				// getIdentifier returns 0 when no drawable has that name.
				ivId = mActivity.getResources().getIdentifier(baseEvent.getDrawNormal(), "drawable", mActivity.getPackageName());
			}
			holder.imageIv.setImageResource(ivId);
			holder.nameTv.setText(baseEvent.getBname());
			holder.unitTv.setText(baseEvent.getUnit());
			holder.mAmountTv.setText(baseEvent.getCount());
		
			holder.lessIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseEvent tag = (BaseEvent) v.getTag();
					double count = 0.0; 
					// A count that StringUtil.isNull flags, or exactly "0.0", starts from zero
					// without parsing; any other string is parsed as a double.
					if(!StringUtil.isNull(tag.getCount()) && !"0.0".equals(tag.getCount())){
						count = Double.valueOf(tag.getCount());
					}
					// Decrements only from one step upward. With mStep 5, "10.0" becomes "5.0" and
					// "5.0" becomes "0.0". Smaller values are left unchanged but are still saved below.
					if(count >= mStep){
						tag.setCount(String.valueOf(count - mStep));
						AddSuperAdapter.this.notifyDataSetChanged();
					}
					// Stored rows are keyed by the glucose record's seqId, and "temp" is used
					// while that record has none.
					String seqIds = NurseApplication.getInstance().getGlucoseBean().getSeqId();
					if(StringUtil.isNull(seqIds))
						seqIds = "temp";
					tag.setGlucoseId(seqIds);
					
					EventDataDBmanager dbmanager = new EventDataDBmanager(mActivity);
					// A count of exactly "0.0" removes the stored row. Any other count is inserted
					// if bcode and seqId are not yet stored, or updated if they are.
					if(!"0.0".equals(tag.getCount())){
						if(!dbmanager.queryEvent(tag.getBcode(),seqIds)){
							dbmanager.saveEvent(tag);
						}else{
							dbmanager.upEvent(tag);
						}
					}else{
						dbmanager.deleteEvent(tag);
					}
				}
			});
			holder.plusIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseEvent tag = (BaseEvent) v.getTag();
					double count = 0.0; 
					if(!StringUtil.isNull(tag.getCount()) && !"0.0".equals(tag.getCount())){
						count = Double.valueOf(tag.getCount());
					}
					// The limit is checked before adding. With mStep 5, 495.0 becomes 500.0 and
					// then stops, while 498.0 would become 503.0.
					if(count < 500){
						// String.valueOf on a double keeps a decimal part, so 5 + 5 gives "10.0",
						// the same form as the "0.0" checked below.
						tag.setCount(String.valueOf(count + mStep));
						AddSuperAdapter.this.notifyDataSetChanged();
					}
					String seqIds = NurseApplication.getInstance().getGlucoseBean().getSeqId();
					if(StringUtil.isNull(seqIds))
						seqIds = "temp";
					tag.setGlucoseId(seqIds);
					// The same persistence as the minus button runs, so a click on an item already
					// at the limit still rewrites it.
					EventDataDBmanager dbmanager = new EventDataDBmanager(mActivity);
					if(!"0.0".equals(tag.getCount())){
						if(!dbmanager.queryEvent(tag.getBcode(),seqIds)){
							dbmanager.saveEvent(tag);
						}else{
							dbmanager.upEvent(tag);
						}
					}else{
						dbmanager.deleteEvent(tag);
					}
				}
			});
		}
		return convertView;
	}
	
	class Holder{
		ImageView imageIv;
		TextView nameTv,unitTv,mAmountTv;
		ImageView lessIv,plusIv;
	}

}
