/*
 * Adds or edits one glycated hemoglobin reading: a value typed into a field and a test date chosen
 * with a picker. If the launching intent carries a bean under "update_glycated_blood", the screen
 * runs in edit mode and keeps that record's id; otherwise it starts with an empty value and
 * today's date. On save, addBlood checks the value's range, converts the date from the displayed
 * yyyy/MM/dd to yyyy-MM-dd and uploads the bean. onResponseSuccess then stores the returned id,
 * replaces the record in the list cached in mInstance and closes the screen. While typing, the
 * TextWatcher trims input to one decimal point and one decimal digit, and drops a leading zero
 * that precedes another digit.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;

import java.util.List;

/**
 *
 * 添加糖化血红蛋白界面
 *
 */
public class AddGlycatedBloodActivity extends SuperActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout mInputGlycatedLl;
    private TextView mAddSaveTv;
    private EditText mInputGlycatedEt;
    private LinearLayout mGlycatedTestingLl;
    private TextView mGlycatedTestingTv;
    /**
     * True only when the intent supplied a bean to edit; it decides whether bloodId is sent with
     * the upload and whether the old entry is removed after success.
     */
    private boolean update;
    private String bloodId;
    /**
     * Kept as a field because onResponseSuccess writes the server-assigned id into this same
     * object after the upload returns.
     */
    private GlycatedBloodProteinBean bean;
    /**
     * Filled from mInstance in addBlood; onResponseSuccess depends on addBlood having set it
     * before the reply arrives.
     */
    private List<GlycatedBloodProteinBean> glycatedBloodProteindatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }
    /**
     * 初始化View布局
     */
    private void initView() {
        setContentView(R.layout.activity_add_glycated_blood_protein);
        mTopTitle = (CustomTopTitle) findViewById(R.id.add_glycated_blood_protein_title);
        mAddSaveTv = (TextView) findViewById(R.id.add_glycated_blood_protein_add_tv);
        mInputGlycatedLl = (LinearLayout) findViewById(R.id.add_glycated_input_glycated_ll);
        mInputGlycatedEt = (EditText) findViewById(R.id.add_glycated_input_glycated_show_value_et);
        mGlycatedTestingLl = (LinearLayout) findViewById(R.id.add_glycated_testing_period_date_ll);
        mGlycatedTestingTv = (TextView) findViewById(R.id.add_glycated_testing_period_date_show_tv);
    }
    /**
     * 初始化数据
     */
    private void initData() {

        Intent intent = getIntent();
        GlycatedBloodProteinBean glycatedBloodProteinBean = (GlycatedBloodProteinBean) intent.getSerializableExtra("update_glycated_blood");
        update = glycatedBloodProteinBean != null;

        setTopTitle("糖化血红蛋白", R.drawable.my_icons_aims_bg);
        String formatDate;
        String value = "";
        if (update) {
            bloodId = glycatedBloodProteinBean.getHbaId();
            formatDate = glycatedBloodProteinBean.getHbaTime();
            value = glycatedBloodProteinBean.getHbaValue();
            // Stored dates use yyyy-MM-dd while the label shows yyyy/MM/dd; addBlood converts back
            // with the same two patterns, so they must stay paired.
            formatDate = DateUtil.getTimeStringFormat(formatDate, "yyyy-MM-dd", "yyyy/MM/dd");
        } else {
            formatDate = DateUtil.getDefaultTimeStringFormat("yyyy/MM/dd");
        }


        mGlycatedTestingTv.setText(formatDate);
        mInputGlycatedEt.setText(value);
    }
    /**
     * 初始化Event事件
     */
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                AddGlycatedBloodActivity.this.finish();
            }
        });
        mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                startActivity(MyGoalSaccharificationActivity.class);
            }
        });

        mAddSaveTv.setOnClickListener(this);
        mInputGlycatedLl.setOnClickListener(this);
        mGlycatedTestingLl.setOnClickListener(this);
        mInputGlycatedEt.addTextChangedListener(this);
        // Tapping the field clears it through onClick, so the current value is wiped before the
        // user types a new one.
        mInputGlycatedEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_glycated_input_glycated_show_value_et:
                mInputGlycatedEt.setText("");
                break;
            case R.id.add_glycated_testing_period_date_ll:
                getTimeControl(mGlycatedTestingTv);
                break;
            case R.id.add_glycated_blood_protein_add_tv:
                addBlood();
                break;
        }
    }
    /**
     * 添加信息
     */
    private void addBlood() {
        String valueStr = mInputGlycatedEt.getText().toString();
        if (StringUtil.isNull(valueStr)) {
            WidgetUtil.showToast("未添加糖化血红蛋白值", this);
            return;
        }
        float value = Float.valueOf(valueStr);
        // The accepted range is 3 to 22 inclusive: 3 and 22 pass, while 2.9 and 22.1 show the
        // invalid-value toast.
        if (value < 3 || value > 22) {
            WidgetUtil.showToast("请添加有效的糖化血红蛋白值", this);
            return;
        }

        glycatedBloodProteindatas = mInstance.getGlycatedBloodProteindatas();

        bean = new GlycatedBloodProteinBean();
        String timeString = mGlycatedTestingTv.getText().toString();
        // Reverses the conversion in initData, turning 2024/05/01 style display text into
        // 2024-05-01 for the upload.
        String timeStringFormat = DateUtil.getTimeStringFormat(timeString, "yyyy/MM/dd", "yyyy-MM-dd");
        bean.setHbaTime(timeStringFormat);

        bean.setHbaValue(valueStr);
        // Only in edit mode is the old id sent; a new record goes up without an id, and
        // onResponseSuccess fills it in from the reply.
        if (update) {
            bean.setHbaId(bloodId);
        }
        // The callback is built without a request id; the single-argument onResponseSuccess below
        // is the override in this class that handles the save reply.
        HttpUtils.getInstance().upLoadSaccharifyInfo(50002, bean, new BaseHttpCallBack());

    }
    @Override
    public void onResponseSuccess(String id) {
        // 添加后更新bean中的主键.
        bean.setHbaId(id);
        // In edit mode the old entry is removed first, so the cached list holds the record once.
        for (int i = 0; update && i < glycatedBloodProteindatas.size(); i++) {
            if (bloodId.equals(glycatedBloodProteindatas.get(i).getHbaId())) {
                glycatedBloodProteindatas.remove(i);
            }
        }
        // The bean is appended at the end, so an edited record moves to the end of the cached list
        // until the list screen reloads it.
        glycatedBloodProteindatas.add(bean);
        mInstance.setGlycatedBloodProteindatas(glycatedBloodProteindatas);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Example of the first branch: typing a second point into "5.2" gives "5.2.", and the text
        // is cut back to "5." (the digit after the first point goes too). Example of the second
        // branch: "5.25" has two digits after the point and becomes "5.2".
        if (s.toString().contains(".")) {

            if (s.toString().substring((s.toString().indexOf(".") + 1)).contains(".")) { // 如果.后面出现.(输入第二个.)
                // 去掉第二个
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 1);
                // 重新赋值
                mInputGlycatedEt.setText(s);
                // 移动光标
                mInputGlycatedEt.setSelection(s
                        .length());
            } else if (s.length() - 1 - s.toString().indexOf(".") > 1) { // 大于一位小数(点后的长度大于1)
                // 去掉多余小数位
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                // 重新赋值
                mInputGlycatedEt.setText(s);
                // 移动光标
                mInputGlycatedEt.setSelection(s.length());
            }
        }
        // A lone "." becomes "0."; each setText here fires onTextChanged again with the new text,
        // which then passes every check unchanged.
        if (s.toString().trim().substring(0).equals(".")) { // 光标开始是出现.
            s = "0" + s;
            mInputGlycatedEt.setText(s);
        }
        // 0出现的前后情况
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) { // 总长度大于一
            if (!s.toString().substring(1, 2).equals(".")) {
                mInputGlycatedEt.setText(s.subSequence(0, 1));
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
