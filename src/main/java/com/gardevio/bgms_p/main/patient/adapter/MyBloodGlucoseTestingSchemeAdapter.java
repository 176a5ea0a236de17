/*
 * Fills a seven-column GridView. The first seven cells are headers showing the day-time labels of
 * the first seven entries, and each later cell shows a clock icon, pressed or plain, for one
 * scheme entry. Cell sizes come from the grid's own size, so setGridView must be called before the
 * grid lays out its cells. Each item cell keeps resizing itself through a layout listener in
 * Holder until it is one seventh of the grid width and one eighth of its height.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.patient.bean.MyBloodGlucoseTestingSchemeBean;

import java.util.List;

@SuppressLint("InflateParams")
public class MyBloodGlucoseTestingSchemeAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<MyBloodGlucoseTestingSchemeBean> mList;
	private GridView mGridView;

	/**
	 * Leaves the activity and list unset; notify can supply the list later, but this class has no
	 * setter for the activity.
	 */
	public MyBloodGlucoseTestingSchemeAdapter() {
	}

	public MyBloodGlucoseTestingSchemeAdapter(Activity activity, List<MyBloodGlucoseTestingSchemeBean> list) {
		mActivity = activity;
		mList = list;
	}
	public void notify(List<MyBloodGlucoseTestingSchemeBean> list) {
		mList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// the first row of seven cells holds the day-time headers
		return mList != null && mList.size() != 0 
				? mList.size() + 7 : 0;
	}

	@Override
	public MyBloodGlucoseTestingSchemeBean getItem(int position) {
		// The entry the cell shows: a header cell (position below 7) shows entry position, any
		// other cell entry position-7.
		if (mList != null && mList.size() != 0) {
			return mList.get(position < 7 ? position : position - 7);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Headers read the first seven entries, so the list needs at least seven. Each header is
		// inflated anew rather than recycled and gets no tag.
		if (position < 7) {
			LinearLayout timeItemRl = (LinearLayout) View.inflate(mActivity, R.layout.adapter_my_bloodglucose_testing_scheme_time, null);
            TextView mTimeTv = (TextView) timeItemRl.findViewById(R.id.my_bloodsugar_time_adapter_tv);
			mTimeTv.setText(mList.get(position).getTestDaytime());
			// Width is a seventh of the grid and height an eighth rounded to nearest. For example,
			// a 700 by 820 grid gives 100 by 103, since 102.5 plus 0.5 truncates to 103.
			timeItemRl.setLayoutParams(new AbsListView.LayoutParams(mGridView.getWidth()/7, (int)(mGridView.getHeight() * 1.0f / 8 + 0.5)));
			timeItemRl.setBackground(mActivity.getResources().getDrawable(R.drawable.rect_light_white_bg));
			timeItemRl.setGravity(Gravity.CENTER);
			return timeItemRl;
		} else {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mActivity, R.layout.adapter_my_bloodglucose_testing_scheme, null);
				holder.mTimeIcon = (ImageView) convertView.findViewById(R.id.my_bloodsugar_time_adapter_iv);
				// The icon carries its cell view so that the layout listener in drawHight can
				// resize the whole cell.
				holder.mTimeIcon.setTag(convertView);
                holder.drawHight();
				convertView.setTag(holder);
			} else {
				// A recycled view can be a header, which has no tag, so a null holder means a
				// fresh cell is inflated instead.
				holder = (Holder) convertView.getTag();
                if (holder == null) {
                    holder = new Holder();
                    convertView = View.inflate(mActivity, R.layout.adapter_my_bloodglucose_testing_scheme, null);
                    holder.mTimeIcon = (ImageView) convertView.findViewById(R.id.my_bloodsugar_time_adapter_iv);
                    holder.mTimeIcon.setTag(convertView);
                    holder.drawHight();
                    convertView.setTag(holder);
                }
			}

			// Entry position-7 shows the pressed icon only when its flag is exactly "Y"; any other
			// value, null included, shows the plain icon.
			if ("Y".equals(mList.get(position - 7).getIsTest())) {
				holder.mTimeIcon.setImageResource(R.drawable.de_icons_clock_press);
			} else {
				holder.mTimeIcon.setImageResource(R.drawable.de_icons_clock_normal);
			}
			// Stripes by grid row: positions 7 to 13 form row 0 and are gray, 14 to 20 are white,
			// and so on.
			if (((position - 7)/7) % 2 == 0) {
				convertView.setBackground(mActivity.getResources().getDrawable(R.drawable.rect_light_gray_bg));	
			} else {
				convertView.setBackground(mActivity.getResources().getDrawable(R.drawable.rect_light_white_bg));
			}
			return convertView;
		}

	}

	class Holder {
		ImageView mTimeIcon;

        /**
         * Resizes the cell on a global layout pass that finds it another size, so the grid must be set and already
         * measured by then. The listener is removed once a pass finds the cell at its size.
         */
        public void drawHight() {
            mTimeIcon.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            View convertView = (View)mTimeIcon.getTag();
                            // Checks the cell's layout height against the same rounded eighth used
                            // for headers. A different height sets new params, which requests
                            // another layout, and the listener is removed on a pass where the
                            // height matches.
                            if (convertView.getLayoutParams().height != (int)(mGridView.getHeight() * 1.0f / 8+0.5))
                            convertView.setLayoutParams(new AbsListView.LayoutParams(mGridView
                                    .getWidth() / 7, (int)(mGridView.getHeight() * 1.0f / 8+0.5)));
                            else
                            mTimeIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        }
	}

    /**
     * Must be set before the first getView, since header sizing reads the grid's width and height
     * directly.
     */
    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
    }
}
