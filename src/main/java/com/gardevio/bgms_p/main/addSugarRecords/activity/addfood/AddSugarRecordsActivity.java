/*
 * Hosts the add and edit screen for a blood-glucose record by embedding AddSugarFragment and using
 * the shared mInstance state to choose between the two modes. In edit mode it downloads the
 * record's attached events (request 30005), stores the first bean locally and in mInstance, and
 * then asks the fragment to rebuild its event data. Saving runs through broadcasts: tapping save
 * sends "start_updata", and the receiver that is live between onStart and onStop handles
 * "updoad_bgvalue_br" by building an upload with save(glucoseId) and posting it as request 30004.
 * A successful 30004 response finishes the screen, and backing out clears the record's local
 * events first.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.Fragment.AddSugarFragment;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.lang.reflect.Type;
import java.util.List;

public class AddSugarRecordsActivity extends SuperActivity implements View.OnClickListener {
    private AddSugarFragment fargment;
    private TextView mSaveTv;
    /**
     * This request code for the delete call is kept distinct from 30004 and 30005 so that
     * onResponseSuccess can tell the three responses apart.
     */
    private static final int DELETE_RECORD=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so it hears upload
        // broadcasts only while the screen is started. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("updoad_bgvalue_br");
        registerReceiver(broadcastReceiver,intentFilter);
    }
    private void downLoadData() {
        // Edit mode means isAddSugar is false and a glucose bean exists. Existing events are
        // fetched only in that mode and only when the seq id passes isStringValid.
        if (!mInstance.isAddSugar() && mInstance.getGlucoseBean()!=null) {//如果是修改
            String seqId = mInstance.getGlucoseBean().getSeqId();
            if (StringUtil.isStringValid(seqId)) {
                HttpUtils.getInstance().downLoadFood(30005,seqId, new BaseHttpCallBack(30005));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_add_sugar_reords);
        mTopTitle = (CustomTopTitle) findViewById(R.id.add_sugar_reords_title);
        mSaveTv=findViewById(R.id.activity_add_carry_out_tv);

    }

    private void initData() {
        // This is the same edit-mode test as in downLoadData. Edit mode gets a title with the
        // delete icon, while add mode passes 0 instead of a drawable.
        if (!mInstance.isAddSugar() && mInstance.getGlucoseBean()!=null) {
            setTopTitle("返回", "修改记录",R.drawable.icons_delate);
        } else {
            setTopTitle("返回", "添加记录", 0);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is created before downLoadData runs, so the 30005 handler has a fragment to
        // call setShowEvents and initValidEventDatas on.
        fargment = new AddSugarFragment();
        fragmentTransaction.add(R.id.add_sugar_records_fl, fargment).commit();
        downLoadData();

    }
    private void initEvent(){
        mSaveTv.setOnClickListener(this);
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                // This mirrors onBackPressed: the local events for this record are deleted first,
                // and then the screen closes.
                deleteEvents();
                finish();
            }
        });
        mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                WidgetUtil.showDialog(AddSugarRecordsActivity.this, new SelectDialog.OnSelectClickListener() {
                    @Override
                    public void sureClickListener() {
                        // The delete request goes out only in edit mode. In add mode, confirming
                        // the dialog sends nothing.
                        if(!mInstance.isAddSugar() && mInstance.getGlucoseBean()!=null){//如果是修改
                            String seqId=mInstance.getGlucoseBean().getSeqId();
                            HttpUtils.getInstance().deleteRecord(seqId,new BaseHttpCallBack(DELETE_RECORD));
                        }
                    }

                    @Override
                    public void cancelClickListener() {

                    }
                },"是否删除该血糖记录?",true);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each of the three listed masked actions shows a toast and reports the event as
        // unhandled. Every other action falls through to the default handling, whose result is
        // returned.
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                WidgetUtil.showToast("====ACTION_POINTER_DOWN====",this);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                WidgetUtil.showToast("====ACTION_POINTER_UP====",this);
                break;
            case MotionEvent.ACTION_POINTER_INDEX_MASK:
                WidgetUtil.showToast("====ACTION_POINTER_INDEX_MASK====",this);
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_add_carry_out_tv:
                Intent intent=new Intent();
                // Save does not upload directly. It broadcasts "start_updata", and the upload
                // itself starts in broadcastReceiver when an "updoad_bgvalue_br" broadcast
                // carrying a glucoseId arrives.
                intent.setAction("start_updata");
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    protected void onResponseSuccess(String data,int what) {
        super.onResponseSuccess(data, what);
        UpDataEventBean downLoadEventBean;
        switch (what){
            case 30004:
                // A finished upload sets mDetailsChatsIntent to 1 on the shared instance before
                // this screen closes.
                mInstance.setmDetailsChatsIntent(1);
                finish();
                break;
            case 30005:
                Gson gson = new Gson();
                 //转化的集合类型
                Type type = new TypeToken<List<UpDataEventBean>>(){}.getType();
                fargment.setShowEvents(true);
                List<UpDataEventBean> upDataEventBeanList= gson.fromJson(data, type);
                // Only the first bean of the response is used. A null or empty result falls back
                // to a new empty bean, so local storage and mInstance still receive a non-null
                // value.
                if(upDataEventBeanList!=null&&!upDataEventBeanList.isEmpty()){
                    downLoadEventBean=upDataEventBeanList.get(0);

                }else {
                    downLoadEventBean=new UpDataEventBean();
                }
                EventDataDBmanager eventDataDBmanager = new EventDataDBmanager(this);
                eventDataDBmanager.saveDownloadEventList(downLoadEventBean);//存入本地
                mInstance.setUpDataEventBean(downLoadEventBean);
                fargment.initValidEventDatas();
                break;
            case DELETE_RECORD:
                WidgetUtil.showToast("删除成功",this);
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        deleteEvents();
        super.onBackPressed();
    }
    protected void deleteEvents() {
        // A record without a seq id uses "temp" as its key, which is the same fallback
        // FeelActivity uses when it stores feel events.
        String glucoseId = NurseApplication.getInstance().getGlucoseBean().getSeqId();
        if (StringUtil.isNull(glucoseId)) {
            glucoseId="temp";
        }
        new EventDataDBmanager(getContext()).deleteEvent(glucoseId, "0");
    }
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case "updoad_bgvalue_br":
                    // The upload bean is set on mInstance before the request is sent, so it is
                    // already in place when the 30004 response arrives.
                    String glucoseId = intent.getStringExtra("glucoseId");
                    UpDataEventBean upDataEventBean = save(glucoseId);
                    mInstance.setUpDataEventBean(upDataEventBean);
                    HttpUtils.getInstance().upLoadFood(30004,upDataEventBean,new BaseHttpCallBack(30004));
                    break;
            }
        }

    };
}
