/*
 * Fills the category grid for food, drug or sport from a list of FoodFargmentBean. Each cell shows
 * the bean's pressed or normal drawable and its type name, with the text colored as selected when
 * the bean is marked chosen. The caller flips that mark on the beans and calls notifyData to
 * redraw.
 */
package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.addSugarRecords.bean.FoodFargmentBean;

import java.util.List;

/**
 * 
 * @Description: 食物/药物/运动的分类格子，选中的分类显示按下的图标
 * @Model: 血糖记录
 *
 */
public class FoodGridViewAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Held by reference, so selection changes made on these beans elsewhere show after notifyData.
	 */
	private List<FoodFargmentBean> mList;

	public FoodGridViewAdapter(Activity activity, List<FoodFargmentBean> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	public void notifyData() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null == mList || mList.size() == 0) ? 0 : mList.size();
	}

	@Override
	public FoodFargmentBean getItem(int pos) {
		// Returns null only for a null or empty list; otherwise pos must lie inside the list.
		return (null == mList || mList.size() == 0) ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view already carries its Holder in the tag, so only new cells inflate and
		// look up views.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity, R.layout.adapter_food_gridview_item, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.adapter_food_gridview_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_food_gridview_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FoodFargmentBean bean = getItem(pos);
		// One flag picks both the icon and the text color, so the two always agree for a cell.
		boolean chilked = bean.isChilked();
		holder.imageIv.setImageResource(chilked ? bean.getDrawablePre() : bean.getDrawableNor());
		holder.nameTv.setText(bean.getTypeName());
		holder.nameTv.setTextColor(mActivity.getResources().getColor(
				chilked ? R.color.tab_indicator_selected : R.color.common_font_color));
		return convertView;
	}

	class Holder {
		ImageView imageIv;
		TextView nameTv;
	}
}
