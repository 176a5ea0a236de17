/*
 * Feeds a list of doctor introduction beans into a list view, one row per bean, showing the name,
 * the joined role names, the good-at field and the medical background. notifyData swaps in a new
 * list and redraws. Rows are recycled, and the ViewHolder stored as each row view's tag keeps its
 * four text views so they are looked up only once.
 */
package com.gardevio.bgms_p.main.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.main.doctor.bean.DoctorIntroductionBean;

import java.util.List;

/**
* 医生详情Adapter
 */
public class DoctorIntroduceAdapter extends BaseAdapter {

    private List<DoctorIntroductionBean> mDoctorInfos;
    private Context mContext;


    public DoctorIntroduceAdapter(List<DoctorIntroductionBean> doctorInfos, Context ctx){
        mDoctorInfos = doctorInfos;
        mContext = ctx;
    }

    /**
     * Stores the given list reference itself and asks the list view to redraw; passing null makes
     * getCount return 0, so the list shows no rows.
     */
    public void notifyData(List<DoctorIntroductionBean> doctorIntroductionBeans){
        mDoctorInfos = doctorIntroductionBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDoctorInfos == null) {
            return 0;
        }
        return mDoctorInfos.size();
    }

    @Override
    public DoctorIntroductionBean getItem(int position) {
        if (mDoctorInfos == null) {
            return null;
        }
        return mDoctorInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_doctor_introduction, null);
            // The result is not kept because the ViewHolder constructor attaches itself with
            // setTag, which the getTag cast below depends on.
            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        DoctorIntroductionBean item = getItem(position);

        List<DoctorIntroductionBean.RoleListEntity> roleList = item.getRoleList();
        String level = "";


        if (roleList != null){
            // Each role name is followed by ", ", and the trailing separator is then cut off:
            // roles A and B give "A, B, " and then "A, B". A null or empty role list leaves the
            // level text empty.
            for (DoctorIntroductionBean.RoleListEntity roleEntity : roleList){
                level  = level + roleEntity.getRoleName() + ", "; // 用来分割职位
            }
            if (level.endsWith(", ")){
                level = level.substring(0, level.length() - 2);
            }
        }

        if (item != null){
            // name
            holder.name.setText(item.getUserName());
            holder.level.setText(level);
            holder.goodAt.setText(item.getGoodField());
            holder.backGround.setText(item.getMedicalBackground());
        }

        return convertView;
    }

    class ViewHolder {

        TextView name ;
        TextView level ;
        TextView goodAt ;
        TextView backGround;

        /**
         * Finds the four text views once per inflated row and stores this holder as the row's tag,
         * so recycled rows skip the lookups.
         */
        public ViewHolder(View convertView){
            name = (TextView) convertView.findViewById(R.id.doctor_info_name);
            level  = (TextView) convertView.findViewById(R.id.doctor_info_level);
            goodAt  = (TextView) convertView.findViewById(R.id.doctor_info_good_at);
            backGround  = (TextView) convertView.findViewById(R.id.doctor_info_background);
            convertView.setTag(this);
        }
    }
}
