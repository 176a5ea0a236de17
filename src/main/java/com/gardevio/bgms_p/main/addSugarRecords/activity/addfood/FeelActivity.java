/*
 * Shows a grid of feelings for the current glucose record and writes each toggle straight into the
 * local event database under the event type "feel_type". On start it loads the saved feel events
 * for the record id, using "temp" when there is no seq id, and marks the matching grid items. The
 * first grid item excludes all the others: choosing it while another is selected, or choosing
 * another while it is selected, shows an error dialog instead of toggling. The completion button
 * just closes the screen, because each tap has already been saved.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.FeelAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Images;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpLoadEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.WithEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;

import java.util.ArrayList;
import java.util.List;

public class FeelActivity extends SuperActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private GridView mFeelGv;
    /**
     * This list is given to the adapter at creation and again in refreshDatas. onItemClick reads
     * its showNum flags to enforce the exclusion rule.
     */
    private List<WithEventBean> mList;
    private FeelAdapter mAdapter;
    private TextView mCarryOutTv;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }
    private void initView(){
        setContentView(R.layout.activity_add_feel);
        mTopTitle = (CustomTopTitle) findViewById(R.id.activity_feel_title);
        mFeelGv =(GridView)findViewById(R.id.activity_feel_gv);
        mCarryOutTv = (TextView) findViewById(R.id.activity_feel_carry_out_tv);
    }
    private void initData() {
        setTopTitle("感觉");
        mList = Images.getFeelDatas();
        mAdapter = new FeelAdapter(this, mList);
        mAdapter.setGridView(mFeelGv);
        mFeelGv.setAdapter(mAdapter);
    }
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
        mFeelGv.setOnItemClickListener(this);
        mCarryOutTv.setOnClickListener(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Because loading happens in onStart rather than onCreate, the marks are brought back in
        // line with the database each time the screen returns to view.
        String glucoseId = NurseApplication.getInstance().getGlucoseBean().getSeqId();
        if (StringUtil.isNull(glucoseId)) {
            glucoseId="temp";
        }
        EventDataDBmanager eventDataDBmanager = new EventDataDBmanager(this);
        List<BaseEvent> baseEvents = eventDataDBmanager.selectEvent("feel_type", glucoseId);
        refreshDatas(baseEvents,mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeelAdapter adapter = (FeelAdapter) parent.getAdapter();
        WithEventBean item = adapter.getItem(position);
        EventDataDBmanager eventDataDBmanager = new EventDataDBmanager(getContext());
         // Position 0 is exclusive. For example, with item 2 selected, tapping item 0 finds
         // showNum set on index 2 and shows the dialog. The loop starts at 1, so item 0's own
         // state never blocks it from being deselected.
         if(position ==0){
             int size=mList.size();
             for(int i=1;i<size;i++) {
                 boolean showNum = mList.get(i).isShowNum();
                 if (showNum) {
                     showWrongDialog();
                     return;
                 }
             }
             updateFeel(item,eventDataDBmanager);
         }else {
             // Any other position is blocked while item 0 is selected, so the two kinds of choice
             // cannot be mixed.
             boolean showNum = mList.get(0).isShowNum();
             if (showNum) {
                 showWrongDialog();
                 return;
             }else {
                 updateFeel(item,eventDataDBmanager);
             }
         }
        // The grid is redrawn only after a toggle, because the early returns above skip this line
        // when the dialog is shown.
        mAdapter.notifyData();
    }
    private void updateFeel(WithEventBean item, EventDataDBmanager eventDataDBmanager) {
        BaseEvent baseEvent = new BaseEvent();
        // The grid event maps onto the stored row as follows: content becomes bcode, contentName
        // becomes bname, and eventSubType becomes parentCode. The count is fixed at "1" because a
        // feel is either present or absent.
        baseEvent.setBcode(item.getEvent().getContent());
        baseEvent.setBname(item.getEvent().getContentName());
        baseEvent.setCount("1");
        baseEvent.setEventType("feel_type");
        String glucoseId = NurseApplication.getInstance().getGlucoseBean().getSeqId();
        if (StringUtil.isNull(glucoseId)) {
            glucoseId="temp";
        }
        baseEvent.setGlucoseId(glucoseId);
        baseEvent.setParentCode(item.getEvent().getEventSubType());
        // The flag flips first, and its new value picks the action. If it is now true, the row is
        // saved and the count set to 1.0. If it is now false, the count becomes 0.0 and the row is
        // deleted. This keeps the count-based selection lists consistent with the database.
        item.setShowNum(!item.isShowNum());
        if (item.isShowNum()) {
            eventDataDBmanager.saveEvent(baseEvent);
            item.getEvent().setCount(1.0);
        } else {
            item.getEvent().setCount(0.0);
            eventDataDBmanager.deleteEvent(baseEvent);
        }
    }

    private void showWrongDialog() {
        WidgetUtil.showDialog(FeelActivity.this, new SelectDialog.OnSureClickListener() {
            @Override
            public void onSureClickListener() {

            }
        },"所选择感觉错误，请重新选择!");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_feel_carry_out_tv:
                finish();
                break;
        }

    }

    /**
     * Writes each event with the given count, inserting it when no row with that content code and
     * glucose id exists and updating the existing row otherwise.
     */
    private void updateEvent(List<Event> selectDatas,EventDataDBmanager eventDataDBmanager,String glucoseId,String count){
        for (Event event : selectDatas) {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setBcode(event.getContent());
            baseEvent.setBname(event.getContentName());
            baseEvent.setCount(count);
            baseEvent.setEventType("feel_type");
            baseEvent.setGlucoseId(glucoseId);
            baseEvent.setParentCode(event.getEventSubType());
            boolean exists = eventDataDBmanager.queryEvent(event.getContent(), glucoseId);
            if(!exists){
                eventDataDBmanager.saveEvent(baseEvent);
            }else{
                eventDataDBmanager.upEvent(baseEvent);
            }
        }
    }

    /**
     * 获取已选择项
     */
    public List<Event> getSelectedDatas() {
        List<Event> selectDatas = new ArrayList<>();
        // A missing adapter yields null rather than an empty list, so callers must check for null.
        // Selected means a count above 0.0.
        if(mAdapter==null){
            selectDatas=null;
        }else {
            List<WithEventBean> list = mAdapter.getList();
            for (WithEventBean withEventBean:list ) {
                if(withEventBean.getEvent()!=null&&withEventBean.getEvent().getCount()>0.0){
                    selectDatas.add(withEventBean.getEvent());//add selected events
                }
            }
        }
        return selectDatas;
    }

    /**
     * 获取未选择项
     */
    public List<Event> getUnSelectedDatas() {
        List<Event> unSelectedDatas = new ArrayList<>();
        if(mAdapter==null){
            unSelectedDatas=null;
        }else {
            List<WithEventBean> list = mAdapter.getList();
            for (WithEventBean withEventBean:list ) {
                // Only a count of exactly 0.0 counts as unselected. Items with no event appear in
                // neither list.
                if(withEventBean.getEvent()!=null&&withEventBean.getEvent().getCount()==0.0) {
                    unSelectedDatas.add(withEventBean.getEvent());
                }
            }
        }
        return unSelectedDatas;
    }
    public void refreshDatas(List<BaseEvent> baseEvents,FeelAdapter adapter) {
        // A null list leaves the grid untouched and skips notifyData.
        if (baseEvents != null) {
            for (WithEventBean withEventBean:mList) {

                for (BaseEvent baseEvent:baseEvents ) {
                    // Items are matched by comparing the event content with the stored bcode. A
                    // blank stored count becomes 0.0, and any other value is parsed, so "1" gives
                    // 1.0 and turns showNum on.
                    if(withEventBean.getEvent().getContent().equals(baseEvent.getBcode())){
                        double count;
                        if(StringUtil.isNull(baseEvent.getCount())){
                            count =0.0;
                            withEventBean.getEvent().setCount(count);
                        }else {
                            count = Double.valueOf(baseEvent.getCount());
                            withEventBean.getEvent().setCount(count);
                        }
                        withEventBean.setShowNum(count>0.0?true:false);
                    }
                }
            }
            adapter.notifyData(mList);

        }
    }


    /**
     * Returns null both when mInstance has no upload bean and when that bean's list is null or
     * empty, so callers need only one null check.
     */
    @Nullable
    private List<UpLoadEventBean> getSelectedList() {
        List<UpLoadEventBean> list;
        UpDataEventBean upDataEventBean = mInstance.getUpDataEventBean();
        if(upDataEventBean ==null){
            list=null;
        }else {
            list = upDataEventBean.getList();
            if(list==null||list.isEmpty()){
                list=null;
            }
        }
        return list;
    }
    /**
     * For each uploaded group whose eventType matches and whose event list is non-empty, the grid
     * item's event is replaced by the uploaded event with the same content code. When several
     * match, the last one wins, and showNum follows whether its count is above 0.0.
     */
    private void setEventCount(String eventType,List<UpLoadEventBean> list,WithEventBean withEventBean){
        Event event = withEventBean.getEvent();
        for (UpLoadEventBean loadEvent : list) {

            List<Event> event_list = loadEvent.getEvent_list();
            if(event_list!=null&&!event_list.isEmpty()){//判断是不是已选择
                if(eventType.equals(loadEvent.getEventType())){
                  for (Event selectedEvent:event_list) {
                      if( event.getContent().equals(selectedEvent.getContent())){
                          withEventBean.setEvent(selectedEvent);
                          withEventBean.setShowNum(selectedEvent.getCount()>0.0?true:false);
                      }
                  }
                }
            }
        }
    }
}
