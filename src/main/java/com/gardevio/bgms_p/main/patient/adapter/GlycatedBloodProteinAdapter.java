/*
 * Shows GlycatedBloodProteinBean records as rows of time and value text, dropping a percent sign
 * from the value and alternating the row background. Rows are recycled through a Holder that
 * caches their views, and notify swaps in a new list and redraws.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;

import java.util.List;

@SuppressLint("InflateParams")
public class GlycatedBloodProteinAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<GlycatedBloodProteinBean> mList;
	private int mPosition = -1;
	
	public GlycatedBloodProteinAdapter(Activity activity, List<GlycatedBloodProteinBean> list) {
		mActivity = activity;
		mList = list;
	}
	
	/**
	 * Replaces the list. The parameter makes this an overload distinct from Object.notify().
	 */
	public void notify(List<GlycatedBloodProteinBean> list) {
		mList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList != null && mList.size() != 0 ? mList.size() : 0;
	}

	@Override
	public GlycatedBloodProteinBean getItem(int position) {
		return mList != null && mList.size() != 0 ? mList.get(position) : null;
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
			convertView = View.inflate(mActivity, R.layout.adapter_glycated_blood_protein_item, null);
			holder.glycateTimeTv = (TextView) convertView.findViewById(R.id.glycated_blood_protein_time_tv);
			holder.glycateValueEt = (TextView) convertView.findViewById(R.id.glycated_blood_protein_value_et);
			holder.glycatedItmeLl = (LinearLayout) convertView.findViewById(R.id.glycated_blood_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getItem returns null only for a null or empty list, and getCount is then zero, so no row
		// is requested.
		GlycatedBloodProteinBean bean = getItem(position);
		
		holder.glycateTimeTv.setText(bean.getHbaTime());
		// Only a value ending in "%" is changed, and then every "%" in it is removed. For example,
		// "6.5%" shows as "6.5".
		if (bean.getHbaValue().endsWith("%")) {
			holder.glycateValueEt.setText(bean.getHbaValue().replace("%", ""));
		} else {
			holder.glycateValueEt.setText(bean.getHbaValue());
		}
		
		// Even positions take the my_files_bg colour and odd ones white; both branches set a
		// colour, so a recycled row loses its old stripe.
		if(position % 2 == 0) {
			holder.glycatedItmeLl.setBackgroundColor(mActivity.getResources().getColor(R.color.my_files_bg));
		} else {
			holder.glycatedItmeLl.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}

	class Holder {
		
		TextView glycateTimeTv;
		TextView glycateValueEt;
		LinearLayout glycatedItmeLl;
	}
}
