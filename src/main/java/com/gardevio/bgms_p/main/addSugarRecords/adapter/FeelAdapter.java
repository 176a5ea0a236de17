/*
 * Fills a grid of feel choices from a list of WithEventBean, one cell per bean with an icon and
 * the event's content name. Callers mark beans as chosen and call notifyData, or swap in a new
 * list with notifyData(list). getList returns the adapter's own list, so edits made through it
 * show after the next notify.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.addSugarRecords.bean.WithEventBean;

import java.util.List;

/**
 * 
 * @Description: 选择感觉，选中的显示按下的图标
 * @Model: 血糖记录
 *
 */
public class FeelAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<WithEventBean> mList;
	private GridView mGridView;

	public FeelAdapter(Activity activity, List<WithEventBean> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	/**
	 * The grid this adapter fills.
	 */
	public void setGridView(GridView gridView) {
		this.mGridView = gridView;
	}

	public List<WithEventBean> getList() {
		return mList;
	}

	public void notifyData() {
		notifyDataSetChanged();
	}

	/**
	 * Keeps the passed list itself rather than a copy, so later edits to it show after a notify.
	 */
	public void notifyData(List<WithEventBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells.
		return (null == mList || mList.size() == 0) ? 0 : mList.size();
	}

	@Override
	public WithEventBean getItem(int pos) {
		// Returns null only for a null or empty list; otherwise pos must lie inside the list.
		return (null == mList || mList.size() == 0) ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id follows the slot, not the bean.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Holder holder;
		// A recycled view already carries its Holder in the tag, so inflating and view lookups
		// happen only for new cells.
		if (view == null) {
			view = View.inflate(mActivity, R.layout.adapter_feel_item, null);
			holder = new Holder();
			holder.mFeelIv = (ImageView) view.findViewById(R.id.adapter_feel_iv);
			holder.mFeelTv = (TextView) view.findViewById(R.id.adapter_feel_name_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		WithEventBean bean = getItem(pos);
		// isShowNum marks a chosen feel: it shows the pressed icon.
		holder.mFeelIv.setImageResource(bean.isShowNum() ? bean.getDrawpress() : bean.getDrawNormal());
		holder.mFeelTv.setText(bean.getEvent().getContentName());
		return view;
	}

	class Holder {
		ImageView mFeelIv;
		TextView mFeelTv;
	}
}
