/*
 * Shows a medical service team as a tabbed ViewPager. The tab labels come from a string array
 * resource and the pages come from DoctorTeamDetailsAdapter. onCreate clears the invitation-code
 * flag on the shared mInstance and then runs initView, initData and initEvent in that order. The
 * order matters because the last two use the views that initView finds.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.PagerSlidingTabStrip;
import com.gardevio.bgms_p.main.doctor.adapter.DoctorTeamDetailsAdapter;

/**
 * 医疗服务团队详情：团队介绍、服务内容、在线支付三个标签页
 */
public class DoctorTeamDetailsActivity extends SuperActivity {

    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private DoctorTeamDetailsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从团队进入，在线支付页按当前团队id获取套餐，不再用邀请码带来的套餐
        mInstance.setFromInvitationCode(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_doctor_team_details);

        mTopTitle = (CustomTopTitle) findViewById(R.id.doctor_team_details_title);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.doctor_team_details_tabs);
        mViewPager = (ViewPager) findViewById(R.id.doctor_team_details_vp);
    }

    private void initData() {
        setTopTitle("返回", "医疗服务团队");

        String[] titles = getResources().getStringArray(R.array.doctor_team_details_tabs);
        // The adapter receives the titles array and the support fragment manager, so the same
        // array supplies both the tab labels and the number of pages.
        mAdapter = new DoctorTeamDetailsAdapter(getSupportFragmentManager(), titles);
        mViewPager.setAdapter(mAdapter);

        // The unselected colour is passed first and the selected colour second, matching
        // setTextColor's argument order.
        int unSelected = getResources().getColor(R.color.tab_indicator_normal);
        int selected = getResources().getColor(R.color.tab_indicator_selected);
        mTabs.setTextColor(unSelected, selected);
        // The tab strip is linked only after the pager already has its adapter, so the strip
        // starts from a pager whose pages are set.
        mTabs.setViewPager(mViewPager);
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
    }
}
