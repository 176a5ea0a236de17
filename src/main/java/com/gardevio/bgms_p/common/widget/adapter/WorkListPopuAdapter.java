/*
 * Backs a popup list of work items: each row shows the item's name and shows the image passed to
 * the constructor only when the item's state is 1. Rows are recycled through a ViewHolder stored
 * in the view's tag, so findViewById runs only when a row is first inflated. The list is held by
 * reference and replaced through setDataValue, which then asks the list view to redraw.
 */
package com.gardevio.bgms_p.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.WorkPopuItemBean;

import java.util.List;

/**
 * 工作列表的弹出选项适配器
 *
 */

public class WorkListPopuAdapter extends BaseAdapter {
    private Context        context;
    private LayoutInflater inflater;
    private List<WorkPopuItemBean> mList;
    private WorkPopuItemBean mWorkPopuItemBean;
    /**
     * Drawable resource id shared by every row whose item state is 1.
     */
    private int imageId;

    public WorkListPopuAdapter(Context context, List<WorkPopuItemBean> list, int imgId) {
        this.context = context;
        mList = list;
        imageId = imgId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list is swapped.
        return position;
    }

    /**
     * Clears the list held before the swap unless it is the one passed, then keeps the passed list
     * itself, not a copy. The caller's list and this adapter share one instance afterwards.
     */
    public void setDataValue(List<WorkPopuItemBean> list) {
        if (mList != list) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The inflater is fetched only when a new row must be built; recycled rows skip this
            // branch.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bgms_bed_work_lists_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.work_list_listview_item_name_tv);
            viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.work_list_listview_item_icon_iv);
            // Storing the holder in the tag lets the else branch recover the child views of a
            // recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(position <= mList.size()) {
            try {
                // The field only ever holds the item bound last; nothing else reads it.
                mWorkPopuItemBean = mList.get(position);
                viewHolder.itemName.setText(mWorkPopuItemBean.getItemName());
                if(mWorkPopuItemBean.getItemState() ==1) {
                    viewHolder.itemIcon.setImageResource(imageId);
                } else {
                    // The icon is cleared for other states so a recycled row does not keep the
                    // previous item's image.
                    viewHolder.itemIcon.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }


    class ViewHolder {

        private TextView itemName;
        private ImageView itemIcon;
    }
}
