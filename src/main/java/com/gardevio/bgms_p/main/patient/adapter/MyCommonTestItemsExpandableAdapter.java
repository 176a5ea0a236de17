/*
 * Supplies a two-level ExpandableListView: each CommonBean is a group row showing its time
 * followed by the month character, and each MyCommonBean in that group's inner list is a child row
 * showing its exam time and weekday. Count and lookup methods return 0 or null when the outer list
 * or a group's inner list is null or empty. Both row types reuse inflated views through a holder
 * object stored as the view's tag, so findViewById runs only once per inflated row.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.main.patient.bean.CommonBean;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;

import java.util.List;

public class MyCommonTestItemsExpandableAdapter extends BaseExpandableListAdapter{
	
	private Activity mActivity;
	private List<CommonBean> mList;

	public MyCommonTestItemsExpandableAdapter(Activity mActivity,List<CommonBean> list){
		this.mActivity=mActivity;
		this.mList=list;
	}
	/**
	 * A null or empty list yields zero groups, so the list view never asks for a group view.
	 */
	@Override
	public int getGroupCount() {
		return mList!=null &&mList.size()!=0? mList.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero when the outer list or this group's inner list is null or empty; groupPosition must
		// be within the outer list, since get() is called on it directly.
		return mList!=null &&mList.size()!=0 && mList.get(groupPosition).getList()!=null && mList.get(groupPosition).getList().size()!=0
				? mList.get(groupPosition).getList().size():0;
	}

	@Override
	public CommonBean getGroup(int groupPosition) {
		return mList!=null&&mList.size()!=0?mList.get(groupPosition):null;
	}

	@Override
	public MyCommonBean getChild(int groupPosition, int childPosition) {
		return mList!=null&&mList.size()!=0&&mList.get(groupPosition).getList()!=null
				&&mList.get(groupPosition).getList().size()!=0?mList.get(groupPosition).getList().get(childPosition):null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; because hasStableIds returns false, the list view does not
		// expect them to stay the same after the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupHolder mGroupHolder;
		// A null convertView means no row is free for reuse: inflate the group layout, cache its
		// TextView in a new holder and tag the view with it.
		if(null==convertView){
			 mGroupHolder=new GroupHolder();
			convertView=View.inflate(mActivity, R.layout.activity_common_item_group, null);
			mGroupHolder.mMonthTv=(TextView)convertView.findViewById(R.id.activity_common_item_group_tv);
			convertView.setTag(mGroupHolder);
		}else{
			mGroupHolder=(GroupHolder)convertView.getTag();
		}

		CommonBean mCommonBean=getGroup(groupPosition);
		// When getGroup returns null the text is left untouched, so a recycled row keeps whatever
		// label it showed before.
		if(mCommonBean!=null){
			mGroupHolder.mMonthTv.setText(mCommonBean.getTime()+"月");
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mChildHolder;
		if(null==convertView){
			mChildHolder=new ChildHolder();
			convertView=View.inflate(mActivity, R.layout.adapter_my_common_testitem, null);
			mChildHolder.mTimeTv=(TextView)convertView.findViewById(R.id.adapter_my_common_test_tv);
			mChildHolder.mWeekTv=(TextView)convertView.findViewById(R.id.adapter_my_common_test_week);
			convertView.setTag(mChildHolder);
		}else{
			mChildHolder=(ChildHolder)convertView.getTag();
		}
		// Reads the inner list without null checks, so this relies on getChildrenCount having
		// reported this child as existing.
		mChildHolder.mTimeTv.setText(mList.get(groupPosition).getList().get(childPosition).getExamTime());
		// The bean's week value goes through DateUtil to become a string, which is then placed
		// after the weekday prefix.
		String week= DateUtil.getWeekNumberToString1(mList.get(groupPosition).getList().get(childPosition).getWeek());
		mChildHolder.mWeekTv.setText("星期"+week);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holders cache a row's TextViews, found once when the row is inflated and read back later
	 * from the view tag.
	 */
	class GroupHolder{
		TextView mMonthTv;
	}
	class ChildHolder{
		TextView mTimeTv;
		TextView mWeekTv;
	}

}
