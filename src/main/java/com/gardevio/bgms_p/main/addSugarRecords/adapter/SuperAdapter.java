/*
 * Generic base for list adapters. It holds the list, the Activity and the application instance,
 * and answers count, item and id from the list; subclasses supply getView. notifyData swaps the
 * list and then redraws.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.gardevio.bgms_p.NurseApplication;

import java.util.List;

public abstract class SuperAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected Activity mActivity;
	protected NurseApplication mInstance;
	
	public List<T> getList() {
		return mList;
	}
	
	public void notifyData(List<T> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	public SuperAdapter(List<T> list,Activity activity){
		this.mList = list;
		this.mActivity = activity;
		// The application instance is read once, here, and kept for the adapter's lifetime.
		this.mInstance = NurseApplication.getInstance();
	}
	@Override
	public int getCount() {
		return (mList == null || mList.size() == 0) ? 0 : mList.size();
	}
	
	@Override
	public T getItem(int position) {
		// Null comes back only for a null or empty list; an invalid position in a non-empty list
		// throws.
		return (mList == null || mList.size() == 0) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
