/*
 * Shows the chosen drug or sport events. The eventType given to the constructor decides how
 * getView picks each row's icon. Drug rows get a fixed icon per parentCode. Sport rows get the
 * movement icon for "sports_other"; otherwise they get a drawable found by name from the first
 * list event sharing the row's bcode. Every non-null event then gets its name and its count
 * followed by its unit.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;

import java.util.List;

// 显示所选择的
public class ShowListViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<BaseEvent> mList;
	private String mUnit;
	private String mEventType;

	public ShowListViewAdapter(Activity activity, List<BaseEvent> list,
			String eventType) {
		this.mActivity = activity;
		this.mList = list;
		this.mEventType = eventType;
		// A switch on a String throws NullPointerException for a null eventType; any value other
		// than the two cases leaves mUnit null.
		switch (eventType) {
		case "drug_type":
			// 吃药—— 片
			mUnit = "片";
			break;
		case "sports_type":
			// 运动—— 分钟
			mUnit = "分钟";
			break;
		}
	}

	@Override
	public int getCount() {
		return (null == mList || mList.size() == 0) ? 0 : mList.size();
	}

	@Override
	public BaseEvent getItem(int pos) {
		return (null == mList || mList.size() == 0) ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity,
					R.layout.adapter_show_staple_food, null);
			holder.imageIv = (ImageView) convertView
					.findViewById(R.id.adapter_add_staple_food_iamge_iv);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.adapter_add_staple_food_name_tv);
			holder.unitTv = (TextView) convertView
					.findViewById(R.id.adapter_add_staple_food_unit_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BaseEvent event = getItem(pos);
		if (event != null) {
			String count = event.getCount();
			String name = event.getBname();
			String unit = event.getUnit();
			String bcode = event.getBcode();
			int drawable;
			String parentCode = event.getParentCode();
			// Both this switch and the nested ones switch on Strings, so mEventType and, for drug
			// or sport rows, parentCode must be non-null. Other event types only set the name and
			// amount.
			switch (mEventType) {
			case "drug_type":
				// 吃药
				getEventBean(mList, bcode);
				// A drug parentCode outside the three cases leaves the image as it was.
				switch (parentCode) {
				case "oral_medication_data":
					// 口服药
					holder.imageIv
							.setImageResource(R.drawable.icons_medication_normal);
					break;
				case "insulin_data_data":
					// 胰岛素
					holder.imageIv
							.setImageResource(R.drawable.icons_insulin_normal);
					break;
				case "drug_other":
					// 其他 --单位
					unit = "单位";
					holder.imageIv
							.setImageResource(R.drawable.icons_bottle_normal);
					break;
				}
				break;
			case "sports_type":
				// 运动
				BaseEvent sportEvent = getEventBean(mList, bcode);
				switch (parentCode) {
				case "sports_other":
					// 其他 -- 分钟
					unit = "分钟";
					holder.imageIv.setImageResource(R.drawable.icons_movement);
					break;
				default:
					// sportEvent is null when bcode is null or no event matches; the icon is then
					// left unchanged.
					if (sportEvent != null) {
						String normal = sportEvent.getDrawNormal();
						drawable = mActivity.getResources().getIdentifier(
								normal, "drawable", mActivity.getPackageName());
						holder.imageIv.setImageResource(drawable);
					}
					break;
				}
				break;
			}
			holder.nameTv.setText(name);
			holder.unitTv.setText(count + unit);
		}
		return convertView;
	}

	/**
	 * Returns the first event in the list whose bcode equals the given code, or null.
	 */
	private BaseEvent getEventBean(List<BaseEvent> list, String code) {
		BaseEvent bean = null;
		if (!list.isEmpty()) {
			for (BaseEvent event : list) {
				// Null events and null codes are skipped so equals cannot throw; a null code never
				// matches, because equals(null) is false. The list itself must be non-null.
				if (event == null || event.getBcode() == null)
					continue;
				if (event.getBcode().equals(code)) {
					bean = event;
					break;
				}
			}
		}
		return bean;
	}

	class Holder {
		ImageView imageIv;
		TextView nameTv;
		TextView unitTv;
	}
}
