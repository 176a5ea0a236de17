/*
 * Shows one service package. onCreate builds the views, sends a package-detail request for the id
 * in the launching intent, and wires the back arrow. The reply arrives in onResponseSuccess, which
 * parses it and fills in the package name. It then swaps in the list of service items, which
 * ContentAdapter reads through the shared mServerInfos field, and picks the description text and
 * background from words in the package name.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.CustomListView;
import com.gardevio.bgms_p.main.doctor.bean.PackageDetailBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐详情界面
 */
public class PackageDetailActivity extends SuperActivity {

    private TextView mPackageName;
    private CustomListView mPackageContent;
    private TextView mDescriptionTv;
    private ContentAdapter mAdapter;

    /**
     * Each reply replaces this list outright. The adapter reads this field on every call and keeps
     * no copy of its own, so after the swap it only needs notifyDataSetChanged.
     */
    private List<PackageDetailBean.ListBean> mServerInfos;
    private String mDescription;
    private String mPackagesName;

    @Override protected void onResponseSuccess(String jsonString) {

        // An empty or null reply only shows a toast, and the views keep their layout defaults.
        if (StringUtil.isNull(jsonString)) {
            WidgetUtil.showToast("无法获取套餐详情", this);
        } else {
            Gson gson = new Gson();
            // The reply is parsed as a JSON array, and only its first element is used.
            Type type = new TypeToken<List<PackageDetailBean>>(){}.getType();
            List<PackageDetailBean> detail = gson.fromJson(jsonString, type);
            PackageDetailBean content = detail.get(0);

            mPackagesName = content.getPackagesName();
            mServerInfos = content.getList();
            mPackageName.setText(mPackagesName);

            // Redraws the list so its rows come from the list just assigned to mServerInfos.
            mAdapter.notifyDataSetChanged();

            LinearLayout background = (LinearLayout) findViewById(R.id.background);
            //根据套餐确定服务包说明
            if (mPackagesName.contains("基础")) {
                mDescriptionTv.setText(R.string.package_description_base);
                background.setBackgroundResource(R.drawable.package_detail_base_bg);
            } else if (mPackagesName.contains("强化")) {
                mDescriptionTv.setText(R.string.package_description_strengthen);
                background.setBackgroundResource(R.drawable.package_detail_bg);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_package_details);

        mTopTitle = (CustomTopTitle) findViewById(R.id.doctor_team_details_title);
        mPackageName = (TextView) findViewById(R.id.package_name);
        mPackageContent = (CustomListView) findViewById(R.id.package_content_list);
        mDescriptionTv = (TextView) findViewById(R.id.package_descrition_content);
    }

    private void initData() {
        setTopTitle("返回", "套装简介");

        // Starts empty so the adapter reports zero rows until the reply arrives.
        mServerInfos = new ArrayList<>();
        Intent intent = getIntent();
        // The caller must put the package id in the extra keyed "intent_action_package_id".
        String packageId = intent.getStringExtra("intent_action_package_id");
        //在onCreate中请求数据
        getDatas(packageId);

        mAdapter = new ContentAdapter(this);
        mPackageContent.setAdapter(mAdapter);
    }

    private void getDatas(String packageId) {
        HttpUtils.getInstance().getPackageDetail(80002, packageId, new BaseHttpCallBack());
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override public void onClickedClick() {
                finish();
            }
        });
    }

    private class ContentAdapter extends BaseAdapter {

        private Context mContext;

        public ContentAdapter(Context context) {
            mContext = context;
        }

        @Override public int getCount() {
            // Reports zero rows when the list is null, for example when the parsed reply held no
            // item list.
            return mServerInfos == null ? 0 : mServerInfos.size();
        }

        @Override public PackageDetailBean.ListBean getItem(int position) {
            return mServerInfos == null ? null : mServerInfos.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, set in the ViewHolder
            // constructor, so the lookups by id run only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_package_item, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PackageDetailBean.ListBean content = getItem(position);
            String serverDesc = content.getServerDesc();
            // Rows are numbered from one: position 0 shows "1" and position 4 shows "5".
            holder.mPosition.setText(String.valueOf(position + 1));
            holder.mContent.setText(serverDesc);
            return convertView;
        }

        private class ViewHolder {

            private TextView mPosition;
            private TextView mContent;

            public ViewHolder(View convertView) {
                mPosition = (TextView) convertView.findViewById(R.id.package_position);
                mContent = (TextView) convertView.findViewById(R.id.package_content);

                // Storing the holder on the view is what lets getView get it back through getTag.
                convertView.setTag(this);
            }
        }
    }
}
