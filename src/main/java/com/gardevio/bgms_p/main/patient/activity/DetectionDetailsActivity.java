/*
 * Edits an examination report: an expandable list of check items, each holding content rows with
 * values, plus an exam date. With no positions in the intent it starts from the common test
 * template and today's date. With positions, it opens an existing report taken from mInstance's
 * common bean list by group and child index. Saving needs at least one filled value; the date is
 * converted to yyyy-MM-dd, the item list is wrapped in a MyCommonBean and uploaded, and a
 * successful reply closes the screen. The title's back button and the system back key both close
 * the screen without saving.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.patient.adapter.DetectionDetailsAdapter;
import com.gardevio.bgms_p.main.patient.bean.CheckContentBean;
import com.gardevio.bgms_p.main.patient.bean.CheckItemBean;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;

import java.util.List;

/**
 * 检测详情更新
 */
public class DetectionDetailsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * These ids are passed to BaseHttpCallBack and come back as the id in onResponseSuccess; both
     * save paths here send SAVE_INFO.
     */
    private static final int SELECT_INFO = 1;
    private static final int UPDATA_INFO = 2;
    private static final int SAVE_INFO = 3;
    private ExpandableListView mLv;
    private LinearLayout mTimeLl;
    private TextView mTimeTv;
    private TextView mSaveTv;

    private DetectionDetailsAdapter mAdapter;
    private List<CheckItemBean> mList;
    private MyCommonBean mCommonBean;
    /**
     * A value of -1 in either position means it was absent from the intent.
     */
    private int mGroupPosition;
    private int mChildPosition;
    /**
     * Holds the label text captured just before the date picker opens; it stays null until the
     * date row is first tapped.
     */
    private String tempTimeString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDatas();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_detection_details);

        mTopTitle = (CustomTopTitle) findViewById(R.id.activity_detection_details_title);
        mLv = (ExpandableListView) findViewById(R.id.activity_detection_details_lv);
        mTimeLl = (LinearLayout) findViewById(R.id.activity_detection_details_time_ll);
        mTimeTv = (TextView) findViewById(R.id.activity_detection_details_time_tv);
        mSaveTv = (TextView) findViewById(R.id.activity_detection_details_add_tv);

        mGroupPosition = getIntent().getIntExtra("groupPosition", -1);
        mChildPosition = getIntent().getIntExtra("childPosition", -1);
    }

    private void initDatas() {
        setTopTitle(getString(R.string.activity_finish), "检查结果");
        // Only the group position picks the branch, so the child position is read only when a
        // group was given.
        if (mGroupPosition == -1) {
            // 从添加血糖界面进来
            mList = Images.getCommonTestDatas();
            String defaultTimeStringFormat = DateUtil.getDefaultTimeStringFormat("yyyy/MM/dd");
            mTimeTv.setText(defaultTimeStringFormat);
        } else {
            // 从检查列表界面进入
            mCommonBean = mInstance.getCommonBeanList().get(mGroupPosition).getList().get(mChildPosition);
            mList = mCommonBean.getList();
            // With no stored exam time, the label keeps its layout text and no date is set.
            if (!StringUtil.isNull(mCommonBean.getExamTime())) {
                String timeStringFormat = DateUtil.getTimeStringFormat(mCommonBean.getExamTime(), "yyyy-MM-dd", "yyyy/MM/dd");
                mTimeTv.setText(timeStringFormat);
            }

        }
        mAdapter = new DetectionDetailsAdapter(this, mList);
        mLv.setAdapter(mAdapter);
        // Expanding every group shows all content rows at once, so values can be entered without
        // opening each group.
        for (int i = 0; i < mList.size(); i++) {
            mLv.expandGroup(i);
        }
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                DetectionDetailsActivity.this.finish();
            }
        });

        mTimeLl.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
    }

    private void showDialog() {
        // This shortcut applies only after a date was picked: if the label still equals the
        // captured text, the screen closes without a prompt.
        if (!StringUtil.isNull(tempTimeString)) { // 时间未改变时直接关闭，不做提示
            boolean equals = tempTimeString.equals(mTimeTv.getText().toString());
            if (equals) {
                finish();
                return;
            }
        }
        // When nothing is filled, checkValue shows a toast and no dialog appears; otherwise "确定"
        // uploads exactly as the save button does, and "取消" closes without saving.
        if (!checkValue()) {
            SelectDialog dialog = new SelectDialog(DetectionDetailsActivity.this, new SelectDialog.OnSelectClickListener() {
                @Override
                public void sureClickListener() {
                    // 保存
                    MyCommonBean bean = new MyCommonBean();
                    bean.setExamTime(DateUtil.getTimeStringFormat(mTimeTv.getText().toString(), "yyyy/MM/dd", "yyyy-MM-dd"));
                    bean.setList(mList);
                    // 上传
                    HttpUtils.getInstance().saveExaminationInfo(50007, bean, new BaseHttpCallBack(SAVE_INFO));
                }

                @Override
                public void cancelClickListener() {
                    finish();
                }
            }, "是否保存检测报告？", "确定", "取消");

            dialog.show();
        }
    }

    // 检测输入框中有无输入数据---true为未填写---false为填写
    private boolean checkValue() {
        // Returns true when no value is filled. Example: two rows holding "" and "6.1" give
        // filledCount 1, so the result is false and saving goes ahead; null items and null rows
        // are skipped.
        boolean isNull = false;
        int filledCount = 0;
        // Reads the adapter's list, while both uploads send mList.
        List<CheckItemBean> lists = mAdapter.getList();
        for (CheckItemBean bean : lists) {
            if (bean == null) {
                continue;
            }
            List<CheckContentBean> contents = bean.getList();
            for (CheckContentBean content : contents) {
                if (content == null) {
                    continue;
                }
                String value = content.getExamValue();
                if (StringUtil.isStringValid(value)) {
                    filledCount++;
                }
            }
        }

        if (filledCount <= 0) {
            isNull = true;
            WidgetUtil.showToast(R.string.data_empty, this);
        }

        return isNull;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_detection_details_time_ll:
                // 选择时间
                tempTimeString = mTimeTv.getText().toString();
                getTimeControl(mTimeTv);
                break;

            case R.id.activity_detection_details_add_tv:
                // 添加数据
                if (!checkValue()) {
                    MyCommonBean bean = new MyCommonBean();
                    bean.setExamTime(DateUtil.getTimeStringFormat(mTimeTv.getText().toString(), "yyyy/MM/dd", "yyyy-MM-dd"));
                    bean.setList(mList);
                    // 上传
                    HttpUtils.getInstance().saveExaminationInfo(50007, bean, new BaseHttpCallBack(SAVE_INFO));
                }
                break;
        }
    }

    @Override
    protected void onResponseSuccess(String result, int id) {

        // finish only marks the activity to close; the rest of this method still runs, and the
        // screen closes after the callback returns.
        finish();
        super.onResponseSuccess(result, id);
        switch (id) {
            case SAVE_INFO:
                break;
        }
    }

    /**
     * Overridden so the system back key closes the screen straight away with no save prompt.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
