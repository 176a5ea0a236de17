/*
 * Lists MyCommonBean entries, each row showing an exam time and a weekday label built from the
 * entry's week value through DateUtil. Rows are recycled through a Holder that caches the two text
 * views, and notifyData swaps in a new list.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;

import java.util.List;

@SuppressLint("InflateParams")
public class MyCommonTestItemsAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<MyCommonBean> list;
	
	public MyCommonTestItemsAdapter(Activity activity, List<MyCommonBean> list) {
		this.mActivity = activity;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null or empty list gives no rows, so getView then never reads the list.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public MyCommonBean getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity, R.layout.adapter_my_common_testitem, null);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.adapter_my_common_test_tv);
			holder.mWeekTv = (TextView) convertView.
					findViewById(R.id.adapter_my_common_test_week);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mTimeTv.setText(list.get(position).getExamTime());
	    // DateUtil turns the entry's week value into the text placed after a fixed prefix.
	    String weekNumberToString = DateUtil.getWeekNumberToString1(list.get(position).getWeek());
	    holder.mWeekTv.setText("星期"+weekNumberToString);
		return convertView;
	}
	
	class Holder {
		TextView mTimeTv;
		TextView mWeekTv;
	}
	
	/**
	 * Replaces the list reference, so later changes to the old list no longer show.
	 */
	public void notifyData(List<MyCommonBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
}
