/*
 * A BaseAdapter that shows each string of a list as one text row. It reuses inflated rows through
 * a Holder stored in each row's tag.
 */
package com.gardevio.bgms_p.main.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

import java.util.List;

/**
 * Drop-down list of earlier login accounts (at most three, from UsersTableManager).
 */
public class UsersAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mUsers;

    public UsersAdapter(Context context, List<String> users) {
        this.mContext = context;
        // The list is stored by reference, so later changes to it show after notifyDataSetChanged.
        this.mUsers = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public String getItem(int position) {
        // Neither this method nor getView checks for null. The list view asks only for positions
        // below getCount, which is 0 when the list is null.
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is passed in. Otherwise the Holder from its
        // tag is reused, which skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.adapter_login_users_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_login_users_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTv.setText(mUsers.get(position));
        return convertView;
    }

    class Holder {
        TextView nameTv;
    }
}
