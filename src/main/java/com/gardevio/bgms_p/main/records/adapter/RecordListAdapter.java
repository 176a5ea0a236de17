/*
 * Shows one row per HistoryDateBean, with the day's date and seven reading cells, one for each
 * type code from 1 to 7. On each bind getView first clears every cell, then walks the day's
 * records and writes each reading into the cell for its type code, so a later record with the same
 * code overwrites an earlier one. setBgValue asks Common.getNormalFlag for a flag and picks the
 * cell's background and text color from it. Rows alternate background colors by position, and
 * setDatas replaces the list and redraws.
 */
package com.gardevio.bgms_p.main.records.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddSugarRecordsActivity;
import com.gardevio.bgms_p.main.records.bean.HistoryBaseBean;
import com.gardevio.bgms_p.main.records.bean.HistoryDateBean;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

	private List<HistoryDateBean> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;

	public RecordListAdapter(List<HistoryDateBean> datas, Context context) {
		this.mDatas = datas;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<HistoryDateBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
	}

	@Override
	public HistoryDateBean getItem(int position) {
		// Returns null for a null or empty list; a position outside a non-empty list throws.
		return mDatas != null && !mDatas.isEmpty() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_record_list_item, null);
			holder.dateTv = (TextView) convertView.findViewById(R.id.adapter_record_item_date_tv);
			holder.breakfastBeforeTv = (TextView) convertView.findViewById(R.id.adapter_record_item_breakfast_before_tv);
			holder.breakfastAfterTv = (TextView) convertView.findViewById(R.id.adapter_record_item_breakfast_after_tv);
			holder.lunchBeforeTv = (TextView) convertView.findViewById(R.id.adapter_record_item_lunch_before_tv);
			holder.lunchAfterTv = (TextView) convertView.findViewById(R.id.adapter_record_item_lunch_after_tv);
			holder.dinnerBeforeTv = (TextView) convertView.findViewById(R.id.adapter_record_item_dinner_before_tv);
			holder.dinnerAfterTv = (TextView) convertView.findViewById(R.id.adapter_record_item_dinner_after_tv);
			holder.sleepTv = (TextView) convertView.findViewById(R.id.adapter_record_item_sleep_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HistoryDateBean recordBean = getItem(position);
		if(recordBean != null) {
			// Clearing first matters because a reused row still holds another day's cells; without
			// it, a slot with no reading on this day would keep an old value.
			clear(holder);
			List<HistoryBaseBean> glucoses = recordBean.getList();
			if(glucoses != null) {
				// Even positions take the bgms_list_item_pressed color and odd ones white, so row
				// 0 is tinted and row 1 is white.
				if(position % 2 == 0) {
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bgms_list_item_pressed));
				} else {
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}
				for (HistoryBaseBean glucoseBean : glucoses) {
					if(glucoseBean != null) {
						// Parsed but unused; invalid numbers still throw here
						Integer.valueOf(glucoseBean.getIncidentalFood());
						Integer.valueOf(glucoseBean.getIncidentalDrug());
						Integer.valueOf(glucoseBean.getIncidentalSport());
						Integer.valueOf(glucoseBean.getIncidentalFeel());
						
						String typeCode = glucoseBean.getBsTypeCode();
						// A value or type code that is not numeric throws NumberFormatException
						// out of getView.
						float value = Float.parseFloat(glucoseBean.getBsValue());
						
						// Type codes outside 1 to 7 match no case and leave every cell unchanged.
						switch (Integer.valueOf(typeCode)) {
							case 1: // 早餐前
								setBgValue(typeCode, holder.breakfastBeforeTv, value);
								break;
							case 2: // 早餐后
								setBgValue(typeCode, holder.breakfastAfterTv, value);
								break;
							case 3: // 午餐前
								setBgValue(typeCode, holder.lunchBeforeTv, value);
								break;
							case 4: // 午餐后
								setBgValue(typeCode, holder.lunchAfterTv, value);
								break;
							case 5: // 晚餐前
								setBgValue(typeCode, holder.dinnerBeforeTv, value);
								break;
							case 6: // 晚餐后
								setBgValue(typeCode, holder.dinnerAfterTv, value);
								break;
							case 7: // 睡前
								setBgValue(typeCode, holder.sleepTv, value);
								break;
						}
					}
				}
				// The stored yyyy-MM-dd date is shown reformatted as MM/dd.
				holder.dateTv.setText(DateUtil.getTimeStringFormat(recordBean.getDate(), "yyyy-MM-dd", "MM/dd"));
			}
		}

		return convertView;
	}
	
	/**
	 * Writes -1 into every cell, which setBgValue renders as empty text; each cell passes its own
	 * type code so the flag lookup matches that slot.
	 */
	private void clear(ViewHolder holder) {
		setBgValue("1", holder.breakfastBeforeTv, -1);
		setBgValue("2", holder.breakfastAfterTv, -1);
		setBgValue("3", holder.lunchBeforeTv, -1);
		setBgValue("4", holder.lunchAfterTv, -1);
		setBgValue("5", holder.dinnerBeforeTv, -1);
		setBgValue("6", holder.dinnerAfterTv, -1);
		setBgValue("7", holder.sleepTv, -1);
	}
	
	/**
	 * Draws the record's value in the cell, then makes a click store the record's seqId on the
	 * application's shared glucose bean and open AddSugarRecordsActivity.
	 */
	private void setBgValue(TextView textView, final HistoryBaseBean glucoseBean) {
		setBgValue(glucoseBean.getBsTypeCode(), textView, Float.valueOf(glucoseBean.getBsValue()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NurseApplication.getInstance().getGlucoseBean().setSeqId(glucoseBean.getSeqId());
				Intent intent = new Intent(mContext, AddSugarRecordsActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Flags -3 and 0, and any unlisted flag, give the empty background with common_name_color
	 * text; -1 gives the low background and 1 the high background, both with white text.
	 */
	private void setBgValue(String typeCode, TextView textView, float value) {
		int resId;
		int color;
		switch (Common.getNormalFlag(typeCode, value, mContext)) {
		case -3:
		case 0: // 正常
			resId = R.drawable.rect_glucose_value_empty_bg;
			color = mContext.getResources().getColor(R.color.common_name_color);
			break;
		case -1: // 偏低
			resId = R.drawable.rect_glucose_value_low_bg;
			color = mContext.getResources().getColor(R.color.white);
			break;
		case 1: // 偏高
			resId = R.drawable.rect_glucose_value_high_bg;
			color = mContext.getResources().getColor(R.color.white);
			break;
		default:
			resId = R.drawable.rect_glucose_value_empty_bg;
			color = mContext.getResources().getColor(R.color.common_name_color);
			break;
		}
		textView.setTextColor(color);
		// Only -1 shows as empty; other values print through String.valueOf, so 5.6f shows "5.6"
		// and 7f shows "7.0".
		textView.setText(value == -1 ? "" : String.valueOf(value));
		textView.setBackground(mContext.getResources().getDrawable(resId));
	}

	/**
	 * Caches the date view and the seven reading cells so a reused row skips findViewById.
	 */
	class ViewHolder {
		private TextView dateTv;
		private TextView breakfastBeforeTv;
		private TextView breakfastAfterTv;
		private TextView lunchBeforeTv;
		private TextView lunchAfterTv;
		private TextView dinnerBeforeTv;
		private TextView dinnerAfterTv;
		private TextView sleepTv;
	}
}
