/*
 * Shows each string of an array as a checkbox row in which at most one row is checked. notifyData
 * swaps in a new array together with the chosen position and redraws. getView then checks only the
 * row whose position equals clickPosition and clears every other row.
 */
package com.gardevio.bgms_p.main.login.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.gardevio.bgms_p.R;

public class GuideAdapter extends BaseAdapter {
    private Activity mActivity;
    private String[] mSelectedStrArr;
    /**
     * -1 matches no position, since positions start at 0, so no row is checked until notifyData
     * sets one.
     */
    private int clickPosition = -1;

    public GuideAdapter(Activity activity, String[] selectedStrArr) {
        this.mSelectedStrArr = selectedStrArr;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mSelectedStrArr != null && mSelectedStrArr.length > 0 ? mSelectedStrArr.length : 0;
    }

    public void notifyData(String[] arr, int position) {
        this.mSelectedStrArr = arr;
        clickPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mSelectedStrArr[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mActivity, R.layout.activity_guide_listview_item, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String item = mSelectedStrArr[position];
        holder.cb.setText(item);
        // Each bind sets both the checked state and the drawable, so a recycled view never keeps
        // an old selection.
        if (clickPosition != position) {
            holder.cb.setChecked(false);
            holder.cb.setButtonDrawable(R.drawable.activity_guide_select_normal);
        } else {
            holder.cb.setChecked(true);
            holder.cb.setButtonDrawable(R.drawable.activity_guide_select_press);
        }
        return convertView;
    }

    class Holder {
        CheckBox cb;
    }
}
