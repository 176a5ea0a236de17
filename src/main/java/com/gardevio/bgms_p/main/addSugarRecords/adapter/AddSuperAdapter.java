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
 * 食物/运动 Adapter：每行一个目录项，减号/加号按 mFlag 步长改变数量，并立即存入本地数据库
 * */
public class AddSuperAdapter extends SuperAdapter<BaseEvent> {
	/**
	 * Step of one tap on less/plus: 1 for food portions, 5 (minutes) for sports.
	 */
	private int mFlag;

	public AddSuperAdapter(List<BaseEvent> list, Activity activity) {
		this(list, activity, 1);
	}

	public AddSuperAdapter(List<BaseEvent> list, Activity activity, int flag) {
		super(list, activity);
		this.mFlag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity, R.layout.adapter_add_staple_food, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_iamge_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_name_tv);
			holder.unitTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_unit_tv);
			holder.amountTv = (TextView) convertView.findViewById(R.id.adapter_add_staple_food_amount_tv);
			holder.lessIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_less_iv);
			holder.plusIv = (ImageView) convertView.findViewById(R.id.adapter_add_staple_food_plus_iv);
			holder.lessIv.setOnClickListener(mClickListener);
			holder.plusIv.setOnClickListener(mClickListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BaseEvent baseEvent = mList.get(position);
		// The buttons carry the item, so the shared listener acts on the row currently shown.
		holder.lessIv.setTag(baseEvent);
		holder.plusIv.setTag(baseEvent);
		// Icons are looked up by name, "<bcode>_normal"; 0 (no such drawable) clears the image.
		holder.imageIv.setImageResource(mActivity.getResources().getIdentifier(
				baseEvent.getDrawNormal(), "drawable", mActivity.getPackageName()));
		holder.nameTv.setText(baseEvent.getBname());
		holder.unitTv.setText(baseEvent.getUnit());
		holder.amountTv.setText(StringUtil.isNull(baseEvent.getCount()) ? "0" : baseEvent.getCount());
		return convertView;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseEvent tag = (BaseEvent) v.getTag();
			double a = 0.0;
			if (!StringUtil.isNull(tag.getCount())) {
				a = Double.valueOf(tag.getCount());
			}
			if (v.getId() == R.id.adapter_add_staple_food_less_iv) {
				// Never goes below 0.
				a = a >= mFlag ? a - mFlag : 0;
			} else if (a < 500) {
				a = a + mFlag;
			}
			tag.setCount(String.valueOf(a));
			notifyDataSetChanged();

			// Like AddDrugAdapter: stored under the record's seqId, or "temp" before it has one.
			String seqIds = NurseApplication.getInstance().getGlucoseBean().getSeqId();
			if (StringUtil.isNull(seqIds))
				seqIds = "temp";
			tag.setGlucoseId(seqIds);
			EventDataDBmanager dbmanager = new EventDataDBmanager(mActivity);
			// A count of 0 removes the row; any other count is inserted or updated.
			if (a == 0) {
				dbmanager.deleteEvent(tag);
			} else if (!dbmanager.queryEvent(tag.getBcode(), seqIds)) {
				dbmanager.saveEvent(tag);
			} else {
				dbmanager.upEvent(tag);
			}
		}
	};

	class Holder {
		ImageView imageIv;
		TextView nameTv, unitTv, amountTv;
		ImageView lessIv, plusIv;
	}
}
