/*
 * Shows an array of strings, one per row, in a list, inflating the item layout only when no
 * recycled view is offered and caching its TextView in a Holder tag. A null or empty array gives
 * zero rows, and getItem then returns null.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

public class SelectAdapter extends BaseAdapter {

	private	Activity 	mActivity;
	private String[]	mDatas;

	public SelectAdapter(Activity selectActivity, String[] item) {
		this.mActivity=selectActivity;
		this.mDatas=item;
	}

	@Override
	public int getCount() {
		return mDatas!=null&&mDatas.length!=0?mDatas.length:0;
	}

	@Override
	public String getItem(int position) {
		return mDatas!=null&&mDatas.length!=0?mDatas[position]:null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(null==convertView){
			mHolder=new Holder();
			// Inflates through the activity's own LayoutInflater with no parent, so the row gets
			// no layout params from the list.
			convertView=mActivity.getLayoutInflater().inflate(R.layout.adapter_select_item, null);
			mHolder.mItemTv=(TextView)convertView.findViewById(R.id.adapter_select_item_tv);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		// Reads the array directly, relying on getCount having returned a non-zero count before
		// any row is requested.
		mHolder.mItemTv.setText(mDatas[position]);
		return convertView;
	}

	class Holder{
		TextView mItemTv;
	}
}
