/*
 * Lets the user pick a drug category from a grid and shows a DrugFragment for that category below
 * it, replacing the fragment on each tap. The checked grid item is tracked by mPosition, which
 * starts at 0 to match the first fragment. On completion, if category 2 is the current one, the
 * pending events in mInstance's other-data list are written to the local event database and the
 * list is cleared. The screen then closes.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.addSugarRecords.Fragment.DrugFragment;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.FoodGridViewAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.FoodFargmentBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.List;

public class DrugActivity extends SuperActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private GridView mGridView;
    private FoodGridViewAdapter mGridViewAdapter;
    private int mPosition = 0;
    private DrugFragment fragment;
    private TextView mCarryOutTv;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_add_drug);
        mGridView = (GridView) findViewById(R.id.activity_drug_gv);
        mTopTitle = (CustomTopTitle) findViewById(R.id.activity_add_drug_title);
        mCarryOutTv = (TextView) findViewById(R.id.activity_drug_carry_out_tv);
        // Index 0 matches mPosition's starting value, and initData attaches this fragment through
        // replace.
        fragment = new DrugFragment(0);
    }

    private void initData() {
        setTopTitle("药物");
        List<FoodFargmentBean> drugFargmentDatas = Images.getDrugFargmentDatas();
        mGridViewAdapter = new FoodGridViewAdapter(this, drugFargmentDatas);
        mGridView.setAdapter(mGridViewAdapter);
        replace(fragment);
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
        mGridView.setOnItemClickListener(this);
        mCarryOutTv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.activity_drug_gv:
                FoodGridViewAdapter adapter = (FoodGridViewAdapter) parent.getAdapter();
                // Tapping the item that is already current skips the reset, so it stays as it is
                // rather than toggling. A different position unchecks every item and then flips
                // the tapped one. For example, moving from 0 to 3 clears item 0 and checks item 3.
                if (mPosition != position) {
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        adapter.getItem(i).setChilked(false);
                    }
                    FoodFargmentBean item = adapter.getItem(position);
                    boolean chilked = item.isChilked();
                    item.setChilked(!chilked);//改变选中
                }
                mPosition = position;
                mGridViewAdapter.notifyData();
                // A new fragment is built and swapped in even when the same item is tapped again.
                fragment = new DrugFragment(position);
                replace(fragment);
                break;
        }

    }
   private void replace(SuperFragment fragment){
       // Using replace removes whatever fragment sits in activity_drug_fl before the new one is
       // added, so only one category view is shown at a time.
       getFragmentManager().beginTransaction().replace(R.id.activity_drug_fl, fragment).commit();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_drug_carry_out_tv:
                // Saving happens only for category index 2. An entry is stored only if it has both
                // a name and a count. Checking bcode together with glucoseId decides between
                // insert and update, so finishing twice does not add a second row for the same
                // event.
                if(mPosition==2){
                    EventDataDBmanager eventDataDBmanager = new EventDataDBmanager(getContext());
                    List<BaseEvent> eventOtherDatas = mInstance.getEventOtherDatas();
                    if(eventOtherDatas!=null&&eventOtherDatas.size()!=0){
                        for (BaseEvent baseEvent:eventOtherDatas) {
                             if(!StringUtil.isNull(baseEvent.getBname())&&!StringUtil.isNull(baseEvent.getCount())) {//add selected events
                                boolean exists = eventDataDBmanager.queryEvent(baseEvent.getBcode(), baseEvent.getGlucoseId());//判断数据库是否已存在
                                if(!exists){
                                    eventDataDBmanager.saveEvent(baseEvent);
                                }else{
                                    eventDataDBmanager.upEvent(baseEvent);
                                }
                            }
                        }
                        // The list is cleared after the writes, so the same entries are not
                        // written again on a later completion.
                        mInstance.clearOtherDatas();
                    }

                }
                finish();
                break;
        }
    }
}
