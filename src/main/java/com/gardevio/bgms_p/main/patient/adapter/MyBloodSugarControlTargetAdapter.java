/*
 * Lists MyBloodSugarControlTargetBean entries, one row each with a type label, a low value and a
 * high value, in a ListView whose rows are sized to a ninth of its height. getView binds the text
 * and an alternating background, while Holder.drawHight adds a layout listener that keeps resizing
 * the row until it fits. That resizing reads the ListView set through setmTestingLv, and
 * notifyData swaps in a new list.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetBean;

import java.util.List;

@SuppressLint("InflateParams")
public class MyBloodSugarControlTargetAdapter extends BaseAdapter {
    private NurseApplication instance = NurseApplication.getInstance();
    private ListView mTestingLv;
    private Activity mActivity;
    private List<MyBloodSugarControlTargetBean> mList;
    private int clickPosition;
    
    /**
     * Leaves the activity and list unset; notifyData can supply the list later.
     */
    public MyBloodSugarControlTargetAdapter() {
    }

    public MyBloodSugarControlTargetAdapter(Activity activity, List<MyBloodSugarControlTargetBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public MyBloodSugarControlTargetBean getItem(int position) {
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
            convertView = View.inflate(mActivity, R.layout.adapter_my_bloodsugar_control_target,
                    null);
            holder = new Holder();
            holder.mTypeTv = (TextView) convertView.findViewById(R.id.my_bloodsugar_type);
            holder.mLowTv = (TextView) convertView.findViewById(R.id.my_bloodsugar_low);
            holder.mHighTv = (TextView) convertView.findViewById(R.id.my_bloodsugar_high);
            // The row view is kept in the tag of the high-value text, so the layout listener can
            // reach and resize the row.
            holder.mHighTv.setTag(convertView);
            holder.drawHight();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Odd positions are white and even ones transparent, so the list background shows through
        // every other row; both branches run, so recycled rows are striped again.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
        }
        
        // The sub-target type is parsed with Integer.valueOf, so it must be a decimal integer
        // string; anything else, null included, throws NumberFormatException.
        // StringUtil.getBgValueType turns the number into the label.
        String bgValueType = StringUtil.getBgValueType(Integer.valueOf(mList.get(position)
                .getSubTargetType()));
        holder.mTypeTv.setText(bgValueType);
        // The minimum and maximum are shown as stored, with no formatting.
        holder.mLowTv.setText(mList.get(position).getMinValue());
        holder.mHighTv.setText(mList.get(position).getMaxValue());
    
        return convertView;
    }

    class Holder {
        TextView mTypeTv;
        TextView mLowTv;
        TextView mHighTv;
        
        /**
         * On a layout pass that finds it another size, sets the row to the full ListView width and one ninth of its
         * height. For example, a height of 900 gives rows of 100. setmTestingLv must be called
         * before that first pass. The listener is removed once a pass finds the row at its size.
         */
        public void drawHight() {
            mHighTv.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            View convertView = (View)mHighTv.getTag();
                            if (convertView.getLayoutParams().height != mTestingLv.getHeight() / 9)
                            convertView.setLayoutParams(new AbsListView.LayoutParams(mTestingLv
                                    .getWidth(), mTestingLv.getHeight() / 9));
                            else
                            mHighTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    });
        }

    }
    
    public void setmTestingLv(ListView mTestingLv) {
        this.mTestingLv = mTestingLv;
    }

	/**
	 * Replaces the list and redraws; existing rows keep their holders and only rebind.
	 */
	public void notifyData(List<MyBloodSugarControlTargetBean> list) {
		mList = list;
		notifyDataSetChanged();
	}
}
