package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

/**
 * "其他" Adapter：用户自己填写名称和数量的事件（食物/药物/运动）。
 * The list is handed to NurseApplication as the pending "other" list; the activity writes it to
 * the database on 完成 (StapleFoodFragment also when the tab is left). The last row is blank and
 * its plus icon adds another blank row.
 * */
public class OtherAdapter extends SuperAdapter<BaseEvent> {
	private String mUnit;
	private String mEventType;
	private String mParentCode;

	/** 食物的"其他"：单位克 */
	public OtherAdapter(List<BaseEvent> list, Activity activity) {
		// Food defaults: unit 克, type "food_type", parent code "other".
		this(list, activity, "克", "food_type", "other");
	}

	public OtherAdapter(List<BaseEvent> list, Activity activity, String unit, String eventType, String parentCode) {
		super(list, activity);
		this.mUnit = unit;
		this.mEventType = eventType;
		this.mParentCode = parentCode;
		// Set in the constructor, so the pending "other" list is in place before any row is
		// edited.
		mInstance.setEventOtherDatas(mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity, R.layout.adapter_add_sport_other, null);
			holder.nameEt = (EditText) convertView.findViewById(R.id.adapter_add_other_name);
			holder.amountEt = (EditText) convertView.findViewById(R.id.adapter_add_other_amount);
			holder.unitTv = (TextView) convertView.findViewById(R.id.addapter_add_unit_tv);
			holder.plusIv = (ImageView) convertView.findViewById(R.id.adapter_add_other_plus);
			// One watcher per field, re-pointed on reuse (see AddDrugAdapter).
			holder.nameWatcher = new OtherTextWatcher(true);
			holder.amountWatcher = new OtherTextWatcher(false);
			holder.nameEt.addTextChangedListener(holder.nameWatcher);
			holder.amountEt.addTextChangedListener(holder.amountWatcher);
			holder.plusIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new blank row carries type, parent code and unit but no bcode or
					// glucoseId. Those are set once its text first becomes non-empty.
					BaseEvent baseEvent = new BaseEvent();
					baseEvent.setEventType(mEventType);
					baseEvent.setParentCode(mParentCode);
					baseEvent.setUnit(mUnit);
					mList.add(baseEvent);
					notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Positions first, so the setText calls below write into this row's item.
		holder.nameWatcher.update(position);
		holder.amountWatcher.update(position);

		// These setText calls fire afterTextChanged, which writes the same values back into bean.
		BaseEvent bean = mList.get(position);
		holder.nameEt.setText(bean.getBname());
		holder.amountEt.setText(bean.getCount());
		holder.unitTv.setText(mUnit);
		// Only the last row offers the plus icon.
		holder.plusIv.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class Holder {
		EditText nameEt, amountEt;
		TextView unitTv;
		ImageView plusIv;
		OtherTextWatcher nameWatcher, amountWatcher;
	}

	/**
	 * Writes one field, name or amount, of the item at mPosition on every edit.
	 */
	class OtherTextWatcher implements TextWatcher {
		private int mPosition;
		private boolean isName;

		OtherTextWatcher(boolean isName) {
			this.isName = isName;
		}

		public void update(int position) {
			this.mPosition = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			BaseEvent baseEvent = mList.get(mPosition);
			// Trimmed first, so a field holding only spaces counts as empty.
			String text = s.toString().trim();
			if (isName) {
				baseEvent.setBname(text);
			} else {
				baseEvent.setCount(text);
			}
			// Empty text is still stored in the item, and the row stays in the list. Only its
			// stored database entry is deleted.
			if (StringUtil.isNull(text)) {
				// A stored entry whose name or amount is cleared is removed.
				if (baseEvent.getBcode() != null && baseEvent.getGlucoseId() != null) {
					new EventDataDBmanager(mActivity).deleteEvent(baseEvent);
				}
				return;
			}
			// A new entry gets its own code, and is kept under the record's seqId or "temp".
			if (baseEvent.getBcode() == null) {
				// Example: parent code "other" gives "other_" followed by the current
				// milliseconds.
				baseEvent.setBcode(mParentCode + "_" + System.currentTimeMillis());
			}
			if (baseEvent.getGlucoseId() == null) {
				String seqId = mInstance.getGlucoseBean().getSeqId();
				baseEvent.setGlucoseId(StringUtil.isNull(seqId) ? "temp" : seqId);
			}
			// Re-applied on every non-empty edit, so the item always matches this adapter's type,
			// parent code and unit.
			baseEvent.setEventType(mEventType);
			baseEvent.setParentCode(mParentCode);
			baseEvent.setUnit(mUnit);
		}
	}
}
