/*
 * Lists the user's glycated hemoglobin readings. Every onStart requests the full list, so coming
 * back from AddGlycatedBloodActivity reloads it. The reply's JSON array is turned into beans one
 * element at a time, cached in mInstance for the add screen and pushed to the adapter. The title's
 * right icon opens the add screen empty, while tapping a row opens it with that row's bean so it
 * runs in edit mode.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.adapter.GlycatedBloodProteinAdapter;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 糖化血红蛋白列表界面
 */
public class GlycatedBloodProteinActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    /**
     * Request id given to the list request and matched in onResponseSuccess.
     */
    private static final int UP_LOAD = 1;
    private static final int UPDATA = 2;
    private ListView mListView;
    private List<GlycatedBloodProteinBean> mList;
    private GlycatedBloodProteinAdapter mAdapter;
    private String updateString;
    private int mPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    // 初始化view
    private void initView() {
        setContentView(R.layout.activity_glycated_blood_protein);
        mTopTitle = (CustomTopTitle) findViewById(R.id.glycated_blood_protein_title);
        mListView = (ListView) findViewById(R.id.glycated_blood_lv);
        // Created once and handed to the adapter; each reply clears and refills this same list
        // object.
        mList = new ArrayList<>();
    }

    // 初始化数据
    private void initData() {
        setTopTitle("返回", "糖化血红蛋白", R.drawable.su_icons_add_sugar);
        mAdapter = new GlycatedBloodProteinAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    // 初始化事件
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                GlycatedBloodProteinActivity.this.finish();
            }
        });

        mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                startActivity(AddGlycatedBloodActivity.class);
            }
        });

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 请求网络
        HttpUtils.getInstance().getSelectSaccharifyInfo(50004, new BaseHttpCallBack(UP_LOAD));
    }

    @Override
    protected void onResponseSuccess(String result, int id) {
        super.onResponseSuccess(result, id);
        switch (id) {
            case UP_LOAD:
                // 网络请求
                mList.clear();
                if (result != null) {
                    List<Object> jsonToArray = JsonToBean.jsonToArray(result);
                    for (Object object : jsonToArray) {
                        // jsonToArray yields generic objects, so each one is written back to JSON
                        // and parsed again into the bean class.
                        String toJsonString = JsonToBean.toJsonString(object);
                        GlycatedBloodProteinBean bean = (GlycatedBloodProteinBean) JsonToBean.jsonToBean(toJsonString, GlycatedBloodProteinBean.class);
                        mList.add(bean);
                    }
                    // AddGlycatedBloodActivity reads this cached list in addBlood and adds its
                    // saved record to it.
                    mInstance.setGlycatedBloodProteindatas(mList);
                    // 更新ui
                    mAdapter.notify(mList);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlycatedBloodProteinBean item = mAdapter.getItem(position);

        Intent intent = new Intent(this, AddGlycatedBloodActivity.class);
        // The key must match the one AddGlycatedBloodActivity reads; a non-null bean under it puts
        // that screen into edit mode.
        intent.putExtra("update_glycated_blood", item);
        startActivity(intent);
    }

}
