/*
 * Binds a list of HistoryDateBean groups, each holding a list of HistoryBaseBean records, to an
 * expandable list; a group row shows the bean's date and week text, and a child row shows one
 * reading with its type, value, status circle and extra-data icons. setDatas replaces the backing
 * list and triggers a redraw. The count and lookup methods treat a null or empty list as zero
 * groups, and a null group bean or null child list as zero children. Both row kinds keep a
 * ViewHolder as the view's default tag, and every bind also tags the view with its group and child
 * positions under tag_delete_group and tag_delete_child, using -1 as the child position of a group
 * row.
 */
package com.gardevio.bgms_p.main.records.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.main.records.bean.HistoryBaseBean;
import com.gardevio.bgms_p.main.records.bean.HistoryDateBean;

import java.util.List;

public class RecordExpandableAdapter extends BaseExpandableListAdapter {
	private List<HistoryDateBean> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Shown instead of a reading whose value string is exactly "0".
	 */
	private static final String DEFAULT_VALUE = "--";

	public RecordExpandableAdapter(List<HistoryDateBean> datas, Context context) {
		this.mDatas = datas;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<HistoryDateBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mDatas != null && mDatas.size() != 0 ? mDatas.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition must lie inside the list, since List.get throws IndexOutOfBoundsException
		// otherwise.
		if(mDatas != null && mDatas.size() != 0) {
			HistoryDateBean dateBean = mDatas.get(groupPosition);
			if(dateBean != null) {
				List<HistoryBaseBean> list = dateBean.getList();
				return list != null && list.size() != 0 ? list.size() : 0;
			}
		}
		return 0;
	}

	@Override
	public HistoryDateBean getGroup(int groupPosition) {
		return mDatas != null && mDatas.size() != 0 ? mDatas.get(groupPosition) : null;
	}

	@Override
	public HistoryBaseBean getChild(int groupPosition, int childPosition) {
		if(mDatas != null && mDatas.size() != 0) {
			HistoryDateBean dateBean = mDatas.get(groupPosition);
			if(dateBean != null) {
				List<HistoryBaseBean> list = dateBean.getList();
				// A null or empty child list yields null; a childPosition past the end of a
				// non-empty list throws.
				return list != null && list.size() != 0 ? list.get(childPosition) : null;
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_record_group, null);
			holder.groupTimeTv = (TextView) convertView.findViewById(R.id.adapter_record_group_time_tv);
			holder.groupWeekTv = (TextView) convertView.findViewById(R.id.adapter_record_group_week_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position tags are written on every bind, not only when the view is created, because a
		// reused view may now stand for a different item.
		convertView.setTag(R.id.tag_delete_group, groupPosition);
		convertView.setTag(R.id.tag_delete_child, -1);
		HistoryDateBean bean = getGroup(groupPosition);
		if(bean != null) {
			holder.groupWeekTv.setText(bean.getWeek());
			holder.groupTimeTv.setText(bean.getDate());
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_record_child, null);
			holder.childTimeTv = (TextView) convertView.findViewById(R.id.adapter_record_child_time_tv);
			holder.childTypeTv = (TextView) convertView.findViewById(R.id.adapter_record_child_type_tv);
			holder.childValueTv = (TextView) convertView.findViewById(R.id.adapter_record_child_value_tv);
			holder.childUnitTv = (TextView) convertView.findViewById(R.id.adapter_record_child_unit_tv);
			holder.childEmptyTv = (TextView) convertView.findViewById(R.id.adapter_record_child_empty_tv);
			holder.childContainerLl = (LinearLayout) convertView.findViewById(R.id.adapter_record_child_records_ll);
			holder.childFeelingIv = (ImageView) convertView.findViewById(R.id.adapter_record_child_feeling_iv);
			holder.childMealIv = (ImageView) convertView.findViewById(R.id.adapter_record_child_meal_iv);
			holder.childImageIv = (ImageView) convertView.findViewById(R.id.adapter_record_child_image_iv);
			holder.childMedicineIv = (ImageView) convertView.findViewById(R.id.adapter_record_child_medicine_iv);
			holder.childSportsIv = (ImageView) convertView.findViewById(R.id.adapter_record_child_sports_iv);
			holder.childLineView = convertView.findViewById(R.id.item_dividing_line_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setTag(R.id.tag_delete_group, groupPosition);
		convertView.setTag(R.id.tag_delete_child, childPosition);
		// The background is set on every bind so a reused view takes the list_item_n color again
		// whatever it held before.
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_n));
		// A divider shows under each child except the last in its group, and a one-child group
		// shows none; for a group of three, positions 0 and 1 show it and position 2 hides it. An
		// exception here, such as from a null group bean or list, is printed and the divider keeps
		// its earlier visibility.
		try {
			if (mDatas.get(groupPosition).getList().size() != 1) {
				if(childPosition != (mDatas.get(groupPosition).getList().size() - 1)){
					holder.childLineView.setVisibility(View.VISIBLE);
				}else{
					holder.childLineView.setVisibility(View.GONE);
				}
			} else {
				holder.childLineView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HistoryBaseBean bean = getChild(groupPosition, childPosition);
		if (bean != null) {
			holder.childTimeTv.setText(bean.getRecordTime());
			// A type code that is not a number throws NumberFormatException out of getChildView.
			holder.childTypeTv.setText(Common.getBgTypeText(Integer.valueOf(bean.getBsTypeCode())));
			holder.childValueTv.setText("0".equals(bean.getBsValue()) ? DEFAULT_VALUE : bean.getBsValue());
			holder.childUnitTv.setText("mmol/L");

			// A "0" value, shown as "--", gets no status circle; its background is cleared so a
			// recycled row does not keep an earlier circle.
			if (!"0".equals(bean.getBsValue())) {
				int res;
				// The status is read from the same record as bean; "N", "H" and "L" pick the
				// normal, high and low circles, and any other string falls back to the normal
				// circle.
				switch (mDatas.get(groupPosition).getList().get(childPosition).getBsStatus()) {
					case "N":
						res = R.drawable.circle_glucose_type_normal;
						break;
					case "H":
						res = R.drawable.circle_glucose_type_high;
						break;
					case "L":
						res = R.drawable.circle_glucose_type_low;
						break;
					default:
						res = R.drawable.circle_glucose_type_normal;
						break;
				}
				holder.childValueTv.setBackground(mContext.getResources().getDrawable(res));
			} else {
				holder.childValueTv.setBackground(null);
			}
			
			// Each flag must parse as an integer or NumberFormatException leaves getChildView.
			int meal = Integer.valueOf(bean.getIncidentalFood());
			int medicine = Integer.valueOf(bean.getIncidentalDrug());
			int sports = Integer.valueOf(bean.getIncidentalSport());
			int feeling = Integer.valueOf(bean.getIncidentalFeel());
			int image = Integer.valueOf(bean.getImageExist());
			
			// With all five flags zero, only the empty-text view shows; for example meal 0,
			// medicine 2 and the rest 0 sum to 2, so the container shows with only the medicine
			// icon visible.
			if (meal + medicine + sports + feeling + image == 0) {
				holder.childEmptyTv.setVisibility(View.VISIBLE);
				holder.childContainerLl.setVisibility(View.GONE);
			} else {
				holder.childContainerLl.setVisibility(View.VISIBLE);
				holder.childEmptyTv.setVisibility(View.GONE);
				
				holder.childMealIv.setVisibility(meal > 0 ? View.VISIBLE : View.GONE);
				holder.childSportsIv.setVisibility(sports > 0 ? View.VISIBLE : View.GONE);
				holder.childMedicineIv.setVisibility(medicine > 0 ? View.VISIBLE : View.GONE);
				holder.childFeelingIv.setVisibility(feeling > 0 ? View.VISIBLE : View.GONE);
				holder.childImageIv.setVisibility(image > 0 ? View.VISIBLE : View.GONE);
			}
		} 

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both row kinds; group rows fill only the two group fields and child
	 * rows only the child fields.
	 */
	class ViewHolder {
		private TextView groupTimeTv;
		private TextView groupWeekTv;
		
		private TextView childTimeTv;
		private TextView childTypeTv;
		private TextView childValueTv;
		private TextView childUnitTv;
		private TextView childEmptyTv;
		private LinearLayout childContainerLl;
		private ImageView childFeelingIv;
		private ImageView childMealIv;
		private ImageView childImageIv;
		private ImageView childMedicineIv;
		private ImageView childSportsIv;
		private View childLineView;
	}
}
