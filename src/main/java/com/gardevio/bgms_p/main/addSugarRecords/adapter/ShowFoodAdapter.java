/*
 * Shows the chosen food events as rows with an icon, a name and an amount. For each event, getView
 * takes a fixed icon when parentCode is "other". Otherwise it resolves the event's getDrawNormal
 * name to a drawable id at run time. The list is held and refreshed the same way as in the other
 * show adapters.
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

/**
 * 
 * @Description: 显示所选的食物
 * @Model: 血糖记录
 *
 */
public class ShowFoodAdapter extends BaseAdapter {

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

	public ShowFoodAdapter(Activity activity, List<BaseEvent> list) {
		this.mActivity = activity;
		this.mList = list;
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
		// The three child views are found once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mActivity,
					R.layout.adapter_show_food_item, null);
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
		// A null event leaves the row's views as they were, including content from a recycled row.
		if (event != null) {
			String count = event.getCount();
			String unit = event.getUnit();
			String name = event.getBname();
			String normal = event.getDrawNormal();
			int drawable;
			String parentCode = event.getParentCode();
			// The null check comes first because parentCode may be absent; such events take the
			// lookup path.
			if(parentCode != null && parentCode.equals("other")){
				// 其他
				drawable = R.drawable.icons_other;
			}else{
				// getIdentifier turns a name such as "rice_normal" into that drawable's id, and
				// returns 0 when no drawable has that name.
				drawable = mActivity.getResources().getIdentifier(normal,
						"drawable", mActivity.getPackageName());
			}
			holder.imageIv.setImageResource(drawable);
			holder.nameTv.setText(name);
			// The count and unit are joined with no space, so "2" and "g" show as "2g"; a null
			// part is printed as "null".
			holder.unitTv.setText(count + unit);
		}
		return convertView;
	}

	class Holder {
		ImageView imageIv;
		TextView nameTv;
		TextView unitTv;
	}
}
