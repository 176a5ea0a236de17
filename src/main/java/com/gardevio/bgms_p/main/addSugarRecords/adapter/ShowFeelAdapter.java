/*
 * Lists the chosen mood events as icons only. getView takes each event's bcode, scans
 * Images.getFeelDatas() for the first entry whose Event content equals it, and shows that entry's
 * normal drawable. The adapter keeps the caller's list reference, so notifyData() redraws after
 * in-place edits, while notifyData(list) swaps in a new list first.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.addSugarRecords.bean.WithEventBean;

import java.util.List;

/**
 * 
 * @Description: 显示当前选的情绪
 * @Model: 血糖记录
 *
 */
public class ShowFeelAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<BaseEvent> mList;

	public List<BaseEvent> getList() {
		return mList;
	}

	public void notifyData() {
		notifyDataSetChanged();
	}

	public void notifyData(List<BaseEvent> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public ShowFeelAdapter(Activity activity, List<BaseEvent> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return (null == mList || mList.size() == 0) ? 0 : mList.size();
	}

	@Override
	public BaseEvent getItem(int pos) {
		// Null comes back only for a null or empty list; a pos outside a non-empty list still
		// throws from List.get.
		return (null == mList || mList.size() == 0) ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Holder holder = null;
		// The ImageView is looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (view == null) {
			view = View.inflate(mActivity, R.layout.adapter_show_feel, null);
			holder = new Holder();
			holder.mFeelIv = (ImageView) view.findViewById(R.id.adapter_feel_iv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		BaseEvent event = getItem(pos);
		String bcode = event.getBcode();
		WithEventBean selectBean = null;
		List<WithEventBean> list = Images.getFeelDatas();
		for (WithEventBean bean : list) {
			Event feelEvent = bean.getEvent();
			// A match needs the feel entry's content to equal bcode exactly; for example, an event
			// with bcode "happy" picks the entry whose content is "happy".
			if(feelEvent.getContent().equals(bcode)){
				// 选中
				selectBean = bean;
				break;
			}
		}
		// With no match the ImageView keeps whatever image it already held, which for a recycled
		// row is the earlier row's icon.
		if(selectBean != null){
			// 图片资源替换
			holder.mFeelIv.setImageResource(selectBean.getDrawNormal());
		}
		return view;
	}

	class Holder {
		ImageView mFeelIv;
	}
}
