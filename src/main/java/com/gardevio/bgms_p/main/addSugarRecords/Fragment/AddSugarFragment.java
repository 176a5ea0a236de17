/*
 * Lets a user enter or edit one blood glucose record: a value set on a ruler wheel, a reading type
 * picked in a grid, a date and time, a note, up to four photos, and the food, drug, movement and
 * feel events stored in a local database. initRootView builds the views, then onActivityCreated
 * fills them from the glucose bean held by mInstance and, when editing, downloads the stored value
 * and then its pictures. Saving starts when a "start_updata" broadcast arrives: the value is
 * uploaded first, and the id the server returns is written to the bean and to the local events.
 * Any changed pictures are then uploaded one by one, each followed by an upload of its URL. Each
 * server reply comes back through onResponseSuccess or onResponseFailure keyed by a request
 * constant, and each save path ends with an "updoad_bgvalue_br" broadcast carrying the record id.
 */
package com.gardevio.bgms_p.main.addSugarRecords.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.BaseFragment;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.TimeDialog;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.RulerWheel;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddNoteActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.DrugActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.FeelActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.FoodActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.MovementActivity;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.PhotoAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.ShowFeelAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.ShowFoodAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.ShowListViewAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.DownLoadImageBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseValueBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.SelectModel;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent.PhotoPickerIntent;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent.PhotoPreviewIntent;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSugarFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "AddSugarFragment";
    private static final String DEFAULT_VALUE = "--";
    public static final String ADD_SUGAR = "add_sugar";
    /**
     * Request keys given to BaseCallBack and switched on in onResponseSuccess and
     * onResponseFailure to tell which server call a reply belongs to.
     */
    private static final int UPDOAD_BGVALUE = 4;
    private static final int DOWNLOAD_BGVALUE = 5;
    private static final int UPLOAD_BGPICTURE = 6;

    private static final int DOWNLOAD_BGPICTURE = 7;
    private static final int UPLOAD_BGPICTURE_URL = 8;
    private static final int DELETE_IMAGE = 9;
    private GlucoseBean mGlucoseBean;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to route the returned
     * Intent.
     */
    private static final int REQUEST_CAMERA_CODE = 0x01;
    private static final int REQUEST_PREVIEW_CODE = 0x02;
    private static final int NOTE = 0x03;
    private static final int ADD_FOOT = 0x0A;
    private GridView mPicContianer;
    private PhotoAdapter photoAdapter;
    /**
     * Paths shown in the photo grid, in display order. They are local file paths after picking and
     * server URLs after a download. While uploads are in progress, index i here pairs with index i
     * of mNetWorkImageName.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server image ids in the same order as the downloaded URLs, passed to the preview screen. It
     * is created in initData, so it stays null until onActivityCreated has run.
     */
    private ArrayList<String> imageIds;
    private RulerWheel mSlidingRule;
    private TextView mSelectedBGValue;
    private GridView mBGTypeGroup;
    private LinearLayout mCheckDateAndTime;
    private TextView mDateTv;
    private LinearLayout mNotesRl;
    private TextView mNote;
    private ImageView mPicAddBtn;
    /**
     * Reading type as sent to the server: grid position plus one, or -1 while adding and before a
     * cell is picked. setBgValue also passes it to Common.getNormalFlag to choose the value
     * colour.
     */
    private int mBGType;
    private boolean isAdd;
    private String[] mBGTypeArr;
    /**
     * Zero-based grid index that GridViewAdapter highlights; -1 matches no cell, so no cell is
     * highlighted.
     */
    private int mTempType;
    private TextView mWeekDayTv;
    private LinearLayout mAddFoodRl;
    private LinearLayout mAddMovementRl;
    private LinearLayout mAddFeelRl;
    private LinearLayout mAddDrugRl;
    /**
     * Passed to PhotoAdapter with imagePaths: true after picking or after renaming uploaded files,
     * false when the list holds server URLs.
     */
    private boolean isLocalImage;
    private GridViewAdapter mBGTypeAdapter;
    private Gson mGson;
    private View root;
    private String seqId;
    private GridView mShowFoodGv;
    private ListView mShowDrugLv;
    private ListView mShowMovementLv;
    private GridView mShowFeelGv;
    /**
     * Gates initValidEventDatas; initData forces it to true in add mode, so setShowEvents only
     * matters when editing.
     */
    private boolean showEvents = false;
    /**
     * Last path segment of each uploaded picture's URL, in upload-reply order, used as the new
     * local file name.
     */
    private ArrayList<String> mNetWorkImageName = new ArrayList<>();
    private ArrayList<String> mNetWorkImageUrl = new ArrayList<>();
    /**
     * Counts finished picture uploads; when it equals imagePaths.size() the grid is refreshed and
     * the count goes back to 0.
     */
    private int upLoadImageCount;
    /**
     * Set by any return from the picker or the preview, even without data. The value upload reply
     * checks it to decide whether pictures must be uploaded.
     */
    private boolean pictureChanged = false;


    /**
     * Registered in onStart and unregistered in onStop, so a save request is heard only while the
     * fragment is started.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "start_updata":

                    upLoadTextData();
                    break;

            }

        }
    };

    /**
     * Takes effect only if called before onStart, because initValidEventDatas reads the flag
     * there.
     */
    public void setShowEvents(boolean showEvents) {
        this.showEvents = showEvents;
    }

    @Override
    public void onResponseStart(int what) {

        switch (what) {

        }

    }

    @Override
    public void onResponseSuccess(String data, int what) {

        // Empty or "[]" replies are dropped for every request, so a record with no pictures leaves
        // imagePaths as it was.
        if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {

            switch (what) {

                case UPDOAD_BGVALUE:

                    // 更新数据，记录血糖事件与血糖值的数据的主键
                    mInstance.setAddSugar(false);
                    // The reply body is the server id of the saved value. Storing it on the bean
                    // lets the later picture steps and the finish broadcast use it.
                    mGlucoseBean.setSeqId(data);
                    EventDataDBmanager db = new EventDataDBmanager(getActivity());
                    // Marks the locally stored events of this record with the new id.
                    db.upEvent(data, "1");
                    // seqId must be set before any picture upload, because upLoadImageUrl sends it
                    // with each picture URL.
                    seqId = data;

                    // 图片有改动且有图片的话，逐张上传图片
                    if (pictureChanged) {
                        if (imagePaths.size() > 0) {
                            // Starts one upload per picture; each reply returns separately under
                            // UPLOAD_BGPICTURE.
                            for (int i = 0; i < imagePaths.size(); i++) {
                                upLoadImage(imagePaths.get(i));
                            }
                        } else {
                            finishActivityAfterUploadBGValue(mGlucoseBean.getSeqId());
                        }
                    } else {
                        finishActivityAfterUploadBGValue(mGlucoseBean.getSeqId());
                    }

                    break;

                case DOWNLOAD_BGVALUE:

                    // The downloaded value replaces the bean's value, and setBGValue redraws the
                    // ruler, value, date and type from it.
                    GlucoseValueBean valueBean = mGson.fromJson(data, GlucoseValueBean.class);
                    mGlucoseBean.setBgValueBean(valueBean);
                    setBGValue();
                    mNote.setText(valueBean.getNotes() == null ? "" : valueBean.getNotes());
                    isLocalImage = false;
                    // Pictures are requested only after the value has arrived, so the two
                    // downloads never overlap.
                    HttpUtils.getInstance().downLoadPicture(30007, seqId, "glucose",
                            new BaseCallBack(DOWNLOAD_BGPICTURE));
                    break;
                case UPLOAD_BGPICTURE:

                    synchronized (mInstance) {   // 图片上传成功之后，获取url，将本地图片改名为url最后的名称
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A reply without "pic_url" throws, is logged, and skips both the URL
                            // upload and the name list, but the rename and count steps below still
                            // run.
                            String picUrl = jsonObject.getString("pic_url");
                            netWorkImageURLCount++;
                            upLoadImageUrl(picUrl);
                            // Keeps only the file name after the last slash; for example, a URL
                            // ending in "a/b/c.jpg" gives "c.jpg".
                            String[] subStr = picUrl.split("/");
                            mNetWorkImageName.add(subStr[subStr.length - 1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        int size = mNetWorkImageName.size();
                        // Renames the local file at each index to the server name at the same
                        // index, keeping its folder. For example, ".../pics/x.jpg" with name
                        // "c.jpg" becomes ".../pics/c.jpg". Only files that exist and rename
                        // successfully are replaced in the list.
                        for (int i = 0; i < size; i++) {
                            String oldPath = imagePaths.get(i);
                            File file = new File(oldPath);
                            if (file.exists()) {
                                String rootPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
                                String newPath = rootPath + mNetWorkImageName.get(i);
                                if (file.renameTo(new File(newPath))) {   // 改名成功后替换列表中的路径
                                    // Removing and then inserting at i keeps the list order, so
                                    // the paths still line up with mNetWorkImageName.
                                    imagePaths.remove(i);
                                    imagePaths.add(i, newPath);
                                }
                            }
                        }
                        upLoadImageCount++;
                        // Once every picture has replied, the grid is redrawn from the renamed
                        // local files.
                        if (upLoadImageCount == imagePaths.size()) {
                            LogUtil.i(TAG, "\u4e0a\u4f20\u7167\u7247\u6210\u529f");
                            isLocalImage = true;
                            photoAdapter.notifyData(imagePaths, isLocalImage);
                            upLoadImageCount = 0;
                        }
                    }

                    // Runs once per picture reply, not only after the last one.
                    finishActivityAfterUploadBGValue(mGlucoseBean.getSeqId());
                    break;

                case DOWNLOAD_BGPICTURE:  // 返回包含imageId和imageUrl的图片信息

                    Type listType = new TypeToken<ArrayList<DownLoadImageBean>>() {
                    }.getType();
                    ArrayList<DownLoadImageBean> downLoadImageBeanList = mGson.fromJson(data,
                            listType);

                    imagePaths.clear();
                    // Each image becomes a full address: the first character of the relative URL
                    // is dropped and the rest is appended to Common.getServerUrl(). The raw URL
                    // and the id are kept in parallel lists for the preview.
                    for (DownLoadImageBean imageBean : downLoadImageBeanList) {

                        String imageUrl = imageBean.getImageUrl();
                        String imageId = imageBean.getImageId();
                        String newPath = Common.getServerUrl() + imageUrl.substring(1);
                        imagePaths.add(newPath);
                        imageIds.add(imageId);
                        mNetWorkImageUrl.add(imageUrl);
                    }

                    // Four is the cap also given to the photo picker, so the add button is hidden
                    // once the grid is full.
                    if (imagePaths.size() >= 4) {

                        mPicAddBtn.setVisibility(View.INVISIBLE);
                    } else {

                        mPicAddBtn.setVisibility(View.VISIBLE);
                    }
                    isLocalImage = false;
                    photoAdapter.notifyData(imagePaths, isLocalImage);
                    break;

                case UPLOAD_BGPICTURE_URL:

                    synchronized (mInstance) {  // 统计已上传的图片url，全部完成后重置计数
                        // Counts confirmed picture URLs against netWorkImageURLCount, the number
                        // of URLs sent. When they match, the sent count goes back to 0.
                        upLoadImageURLCount++;
                        if (upLoadImageURLCount == netWorkImageURLCount) {
                            netWorkImageURLCount = 0;
                        }
                    }
                    break;

            }

        }
    }

    /*   更新数据之后发送广播关闭这个界面    */
    private void finishActivityAfterUploadBGValue(String glucoseId) {

        // Carries the server id of the record under "glucoseId".
        Intent intent = new Intent();
        intent.setAction("updoad_bgvalue_br");
        intent.putExtra("glucoseId", glucoseId);

        // While the fragment is detached there is no activity to send through, and the broadcast
        // is dropped.
        if (getActivity() != null) {

            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResponseFailure(String msg, int what) {

        switch (what) {

            case UPDOAD_BGVALUE:

                // A failed value upload removes the locally stored events of this record. The
                // toast below is shown for every failed request.
                deleteEvents();
                break;

        }
        WidgetUtil.showToast(msg, getActivity());
    }

    private void deleteEvents() {

        //记录血糖事件和血糖值ID
        String glucoseId = NurseApplication.getInstance().getGlucoseBean().getSeqId();

        // Without an id yet, the events are looked up under the literal key "temp".
        if (StringUtil.isNull(glucoseId)) {

            glucoseId = "temp";
        }

        EventDataDBmanager db = new EventDataDBmanager(getActivity());
        db.deleteEvent(glucoseId, "0");

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("start_updata");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // This runs after onActivityCreated, so the event views it uses are already bound. Running
        // it on every start refreshes the events after a return from an event screen.
        initValidEventDatas();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    /***
     * if is not add, must get history data
     */
    public void downLoad() {

        // Runs only when editing an existing record with an id. In add mode, or when the bean or
        // its id is missing, nothing is downloaded.
        if (!isAdd && mGlucoseBean != null && mGlucoseBean.getSeqId() != null) {

            seqId = mGlucoseBean.getSeqId();
            HttpUtils.getInstance().downLoadValue(30006, seqId, new BaseCallBack(DOWNLOAD_BGVALUE, false));
        }

    }

    private void upLoadImage(String path) {

        File file = new File(path);
        if (!file.exists() && !path.contains("http://")) {

            WidgetUtil.showToast("\u56fe\u7247\u65e0\u6cd5\u52a0\u8f7d", NurseApplication.getContext());
            LogUtil.e("upLoadImage", "\u3010path\u3011" + path);
            finishActivityAfterUploadBGValue(mGlucoseBean.getSeqId()); // 图片不存在时也要让界面能关闭
            return;
        }
        HttpUtils.getInstance().upLoadImage(30002, path, "glucose", new BaseCallBack(UPLOAD_BGPICTURE));
    }

    /**
     * Number of picture URLs sent to the server, compared with upLoadImageURLCount, the number of
     * confirmed replies.
     */
    private int netWorkImageURLCount;
    private int upLoadImageURLCount;

    private void upLoadImageUrl(String picUrl) {

        // Links the uploaded picture to the record through seqId, which the value upload reply
        // sets first.
        HttpUtils.getInstance().upLoadImageURL(30003, seqId, picUrl, "glucose",
                new BaseCallBack(UPLOAD_BGPICTURE_URL));

    }


    private void upLoadTextData() {

        String bgValue = mSelectedBGValue.getText().toString();
        // The date view shows "yyyy/MM/dd HH:mm"; it is converted to "yyyy-MM-dd HH:mm:ss" for the
        // server.
        String time = DateUtil.getTimeStringFormat(mDateTv.getText().toString().trim(),
                "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");

        String remark = mNote.getText().toString().trim();
        GlucoseValueBean glucoseValueBean = new GlucoseValueBean();
        glucoseValueBean.setTime(time);
        // An unset value shown as "--" is sent as "0". The unit is always "mmol/L".
        bgValue = "--".equals(bgValue) ? "0" : bgValue;
        glucoseValueBean.setValue(bgValue);
        glucoseValueBean.setType(mBGType);
        glucoseValueBean.setNotes(remark);
        glucoseValueBean.setUnit("mmol/L");
        glucoseValueBean.setSeqId(mInstance.getGlucoseBean().getSeqId());
        // Replaces the bean's value object, so later steps and replies work on the values that
        // were just sent.
        mGlucoseBean.setBgValueBean(glucoseValueBean);

        HttpUtils.getInstance().upLoadBgValue(30001, glucoseValueBean, new BaseCallBack(UPDOAD_BGVALUE));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initRootView() {

        // Views are bound and listeners set here, before onActivityCreated reads data into them.
        root = View.inflate(mActivity, R.layout.fragment_add_sugar, null);
        initView(root);
        initEvent();

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears paths left from an earlier view, so initData gives PhotoAdapter an empty list.
        imagePaths.clear();
        initData();
        // Order matters: initData must create mGson, imageIds and the adapters before a download
        // reply can use them.
        downLoad();

        initValidEventView();
        initValidEventListener();

    }

    private void initView(View root) {

        // Read once here; later changes to mInstance's add flag do not change isAdd.
        isAdd = mInstance.isAddSugar();
        mSlidingRule = (RulerWheel) root.findViewById(R.id.sliding_rule);
        mSelectedBGValue = (TextView) root.findViewById(R.id.bg_value);
        mBGTypeGroup = (GridView) root.findViewById(R.id.selected_bg_type);
        mCheckDateAndTime = (LinearLayout) root.findViewById(R.id.check_date_time);
        mDateTv = (TextView) root.findViewById(R.id.check_date);
        mWeekDayTv = (TextView) root.findViewById(R.id.check_weekday);
        mNotesRl = (LinearLayout) root.findViewById(R.id.check_notes_rl);
        mAddFoodRl = (LinearLayout) root.findViewById(R.id.add_food_rl);
        mAddDrugRl = (LinearLayout) root.findViewById(R.id.add_drug_rl);
        mAddMovementRl = (LinearLayout) root.findViewById(R.id.add_movement_rl);
        mAddFeelRl = (LinearLayout) root.findViewById(R.id.add_feel_rl);
        mNote = (TextView) root.findViewById(R.id.add_write_note_tv);
        mPicContianer = (GridView) root.findViewById(R.id.gridView_pic_container);
        mPicAddBtn = (ImageView) root.findViewById(R.id.imageView_add);

    }

    private void initData() {

        if (isAdd) {

            showEvents = true;
        }
        // PhotoAdapter and the grid share the imagePaths list; later changes reach the screen
        // through notifyData.
        photoAdapter = new PhotoAdapter(imagePaths, getActivity());
        mPicContianer.setAdapter(photoAdapter);
        imageIds = new ArrayList<>();
        mGson = new Gson();
        mGlucoseBean = mInstance.getGlucoseBean();
        mBGTypeArr = NurseApplication.getInstance().getResources().getStringArray(R.array.bg_type);
        mBGTypeAdapter = new GridViewAdapter();
        mBGTypeGroup.setAdapter(mBGTypeAdapter);

        // With no bean, no type cell is highlighted and the views keep their layout defaults.
        if (mGlucoseBean == null) {

            mTempType = -1;
        } else {

            setBGValue();
        }
    }

    private void setBGValue() {

        String value = mGlucoseBean.getBgValueBean().getValue();
        String notes = mGlucoseBean.getBgValueBean().getNotes();
        int type = mGlucoseBean.getBgValueBean().getType();
        mTempType = type;
        // In add mode the type starts unset (-1), but mTempType still highlights the bean's type.
        mBGType = mInstance.isAddSugar() ? -1 : type;
        String time;
        // In add mode the bean's time is kept as it is, or a default in "yyyy/MM/dd HH:mm" is used
        // when it is null.
        if (mInstance.isAddSugar()) {
            if (mGlucoseBean.getBgValueBean().getTime() != null) {
                time = mGlucoseBean.getBgValueBean().getTime();
            } else {
                //获取默认时间
                time = DateUtil.getDefaultTimeStringFormat("yyyy/MM/dd HH:mm");
            }
        } else {

            time = mGlucoseBean.getBgValueBean().getTime();
            try {

                // A numeric time string is read as epoch milliseconds. Any other string goes to
                // the catch, which reformats it from "yyyy-MM-dd HH:mm".
                long v = Long.parseLong(time);
                time = DateUtil.getTimeStringFormat(new Date(v), "yyyy/MM/dd HH:mm");
            } catch (Exception e) {

                time = DateUtil.getTimeStringFormat(time, "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm");
            }

        }
        // Shows the ruler's current position first; setData then overwrites it with the bean's
        // value.
        setBgValue(mSlidingRule.getValue() / 10.0f);
        setData(value, time, type, notes, seqId);

    }

    private void setData(String value, String time, int type, String notes, String seqId) {

        // An empty or "--" value shows "--" and moves the ruler to 50.
        if (TextUtils.isEmpty(value)) {
            setBgValue(0.0f);
            mSlidingRule.setValue(50, 333);
        } else {

            if (!DEFAULT_VALUE.equals(value)) {

                float floatValue = Float.valueOf(value);
                setBgValue(floatValue);
                // The ruler position is the value times ten, cut to an int, minus 6. For example,
                // "7.5" gives 75 - 6 = 69.
                mSlidingRule.setValue((int) (floatValue * 10) - 6, 333);
            } else {
                //"--"
                setBgValue(0.0f);
                mSlidingRule.setValue(50, 333);
            }
        }
        mDateTv.setText(time);

        // The weekday is worked out from the time shown in mDateTv.
        Calendar weekDay = DateUtil.getCalendarByString(
                time, "yyyy/MM/dd");
        mWeekDayTv.setText(DateUtil.getWeekDay(weekDay));

        // The stored type is one-based and the grid index zero-based, so type 3 highlights the
        // third cell (index 2).
        mBGTypeAdapter.notifyData(type - 1);
        mNote.setText(notes == null ? "" : notes);
    }

    private void initEvent() {

        mSlidingRule.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onChanged(RulerWheel wheel, int oldValue, int newValue) {

                // The ruler counts tenths: 45 gives 4.5. Anything below 0.6 is stored and shown as
                // 0.6, so 3 gives 0.6.
                float value = newValue / 10.0f;
                mGlucoseBean.getBgValueBean().setValue(
                        (value < 0.6 ? 0.6f + "" : value + ""));
                setBgValue(value < 0.6 ? 0.6f : value);
            }

            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {

                nextStepControl();
            }
        });
        mPicContianer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Below API 20 the preview is not opened and a toast is shown instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    WidgetUtil.showToast("android\u7248\u672c\u8fc7\u4f4e,\u65e0\u6cd5\u67e5\u770b", AddSugarFragment.this.getActivity());
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(getActivity());
                    intent.setCurrentItem(position);
                    // The preview gets the paths, ids and raw URLs together, so it can match a
                    // removed picture to its server id.
                    intent.setPhotoPaths(imagePaths);
                    intent.setPhotoIds(imageIds);
                    intent.setAction(ADD_SUGAR);
                    intent.setNetWorkPhotoPaths(mNetWorkImageUrl);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            }

        });
        mNotesRl.setOnClickListener(this);
        mAddFoodRl.setOnClickListener(this);
        mAddDrugRl.setOnClickListener(this);
        mAddMovementRl.setOnClickListener(this);
        mAddFeelRl.setOnClickListener(this);
        mPicAddBtn.setOnClickListener(this);
        mBGTypeGroup.setOnItemClickListener(this);
        mCheckDateAndTime.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the chosen type, so a reused instance starts unset.
        mBGType = -1;
    }

    private void setBgValue(float value) {

        int textColor;
        // Common.getNormalFlag returns -1, 0 or 1 for the current type and value; each maps to a
        // low, normal or high colour, and any other result uses the normal colour.
        switch (Common.getNormalFlag(String.valueOf(mBGType), value, getActivity())) {
            case -1:
                textColor = R.color.bgms_value_low_color;
                break;
            case 0:
                textColor = R.color.bgms_value_normal_color;
                break;
            case 1:
                textColor = R.color.bgms_value_high_color;
                break;
            default:
                textColor = R.color.bgms_value_normal_color;
                break;
        }
        mSelectedBGValue.setTextColor(NurseApplication.getInstance()
                .getResources().getColor(textColor));
        // Zero is shown as "--", which upLoadTextData and nextStepControl treat as no value.
        mSelectedBGValue.setText(value == 0 ? DEFAULT_VALUE : value + "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.check_date_time:

                Calendar calendar = DateUtil.gerCalendarByView(mDateTv, "yyyy/MM/dd HH:mm");
                TimeDialog demoTimeDialog = new TimeDialog(getActivity(), new TimeDialog.OnGetDateListener() {
                    @Override
                    public void onGetDateListener(String date) {

                        String time = DateUtil.getCurrentDateTime("yyyy/MM/dd");
                        // A picked date after today shows a toast and changes nothing. Otherwise
                        // the date view, the bean's time and the weekday are updated together.
                        if (DateUtil.getLongTime(date) > DateUtil.getLongTime(time)) {
                            WidgetUtil.showToast("\u9009\u62e9\u65e5\u671f\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u65e5\u671f", getActivity());
                        } else {
                            mDateTv.setText(date);
                            mGlucoseBean.getBgValueBean().setTime(date);
                            Calendar calendarByString =
                                    DateUtil.getCalendarByString(
                                            DateUtil.getTimeStringFormat(date,
                                                    "yyyy/MM/dd HH:mm", "yyyy/MM/dd"), "yyyy/MM/dd");
                            String weekDay = DateUtil.getWeekDay(calendarByString);
                            mWeekDayTv.setText(weekDay);
                        }
                    }
                }, "yyyy/MM/dd HH:mm");
                demoTimeDialog.setDateFormatCount(calendar, 6);
                demoTimeDialog.getWindow().setGravity(Gravity.BOTTOM);
                demoTimeDialog.getWindow().setWindowAnimations(R.style.dialog_animator_style);
                demoTimeDialog.show();

                break;
            case R.id.imageView_add:
                if (!checkGlucoseValue()) {

                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示相机
                    // Passing the current paths lets the picker start with them selected, up to
                    // the same total of four.
                    intent.setMaxTotal(4); // 最多选择照片数量
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);

                }
                break;
            case R.id.check_notes_rl:
                if (!checkGlucoseValue()) {

                    Intent intentNote = new Intent(getActivity(), AddNoteActivity.class);
                    String note = mNote.getText().toString();
                    // If the view still shows the placeholder literal, the note screen opens with
                    // an empty note.
                    if ("\u5199\u7b14\u8bb0".equals(note)) {
                        note = "";
                    }
                    intentNote.putExtra("note", note);
                    startActivityForResult(intentNote, NOTE);
                }
                break;
            case R.id.add_food_rl:
                startEventActivity(FoodActivity.class);
                break;
            case R.id.add_drug_rl:
                startEventActivity(DrugActivity.class);
                break;
            case R.id.add_movement_rl:
                startEventActivity(MovementActivity.class);
                break;
            case R.id.add_feel_rl:
                startEventActivity(FeelActivity.class);
                break;

        }
    }

    private void startEventActivity(Class activityClass) {

        // checkGlucoseValue gates every screen opened from here; on true nothing opens.
        if (!checkGlucoseValue()) {

            Intent intent = new Intent(getActivity(), activityClass);
            startActivity(intent);
        }
    }

    private boolean checkGlucoseValue() {

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_CAMERA_CODE:

                // A result without data still sets pictureChanged below.
                if (data != null) {

                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");

                    if (paths != null && paths.size() > 0) {
                        // With needClear false, the returned paths are appended to the current
                        // list.
                        loadAdpater(paths, false);
                    }
                }
                pictureChanged = true;
                break;
            case REQUEST_PREVIEW_CODE:

                if (data != null) {

                    ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
                    // The preview returns the full list that remains, so it replaces the current
                    // one.
                    loadAdpater(paths, true);
                }
                pictureChanged = true;
                break;
            case NOTE:
                if (data != null) {
                    String newContent = data.getStringExtra("newContent");
                    mNote.setText(newContent);
                    // The note is written to both the view and the bean, so it is sent with the
                    // next upload.
                    mGlucoseBean.getBgValueBean().setNotes(newContent);
                }
                break;
            default:
                break;
        }

    }

    /*       判断是删除还是添加          */
    private void loadAdpater(ArrayList<String> paths, boolean needClear) {

        // Hides the add button at four or more pictures and shows it otherwise, then redraws the
        // grid as local files.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        if (needClear) {

            imagePaths.clear();
        }
        imagePaths.addAll(paths);
        if (imagePaths.size() >= 4) {
            mPicAddBtn.setVisibility(View.INVISIBLE);
        } else {
            mPicAddBtn.setVisibility(View.VISIBLE);
        }
        isLocalImage = true;
        photoAdapter.notifyData(imagePaths, isLocalImage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

            case R.id.selected_bg_type:
                // Grid position 2 gives type 3 for the server and index 2 for highlighting.
                mBGType = position + 1;
                mTempType = position;
                mGlucoseBean.getBgValueBean().setType(mBGType);
                // Recolours the shown value, because the low, normal and high thresholds depend on
                // the new type.
                if (mGlucoseBean.getBgValueBean().getValue() != null) {

                    setBgValue(Float.valueOf(mGlucoseBean.getBgValueBean().getValue()));
                }

                int count = parent.getCount();
                // Recolours the cells straight away instead of waiting for the adapter to redraw.
                for (int i = 0; i < count; i++) {

                    LinearLayout linearLayout = (LinearLayout) parent.getChildAt(i);
                    TextView tv = (TextView) linearLayout.findViewById(R.id.bg_type);
                    setPressedBackground(position, i, tv);
                }
                nextStepControl();
                break;
            // A tap on any listed event opens the screen for that event kind, the same as its add
            // row.
            case R.id.add_show_food_gv:
                startEventActivity(FoodActivity.class);
                break;
            case R.id.add_show_drug_lv:
                startEventActivity(DrugActivity.class);
                break;
            case R.id.add_show_movement_lv:
                startEventActivity(MovementActivity.class);
                break;
            case R.id.add_show_feel_gv:
                startEventActivity(FeelActivity.class);
                break;

            default:
                break;
        }

    }

    /***
     * the selected item gets a #326568 background with white text, the others the reverse
     */
    private void setPressedBackground(int position, int i, TextView tv) {
        // The selected cell and every other cell swap background and text colours.
        tv.setBackgroundColor(i == position ? Color.parseColor
                ("#326568") : Color.WHITE);
        tv.setTextColor(i != position ? Color.parseColor
                ("#326568") : Color.WHITE);
    }

    /**
     * checks whether a value and a type have been chosen
     */
    private void nextStepControl() {

        // Only in add mode, and only when a value other than "--" and a type other than -1 are
        // both set.
        if (isAdd) {

            String bgValue = mSelectedBGValue.getText().toString().trim();
            if (!DEFAULT_VALUE.equals(bgValue) && mBGType != -1) {

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*  获取笔记事件显示    */
    private void initValidEventView() {

        // Bound from root after onActivityCreated, which onStart relies on when it fills them.
        mShowFoodGv = (GridView) root.findViewById(R.id.add_show_food_gv);
        mShowDrugLv = (ListView) root.findViewById(R.id.add_show_drug_lv);
        mShowMovementLv = (ListView) root.findViewById(R.id.add_show_movement_lv);
        mShowFeelGv = (GridView) root.findViewById(R.id.add_show_feel_gv);
    }

    /*   给事件查看部件添加点击事件   */
    private void initValidEventListener() {

        mShowFoodGv.setOnItemClickListener(this);
        mShowDrugLv.setOnItemClickListener(this);
        mShowMovementLv.setOnItemClickListener(this);
        mShowFeelGv.setOnItemClickListener(this);
    }

    /*        初始化各部件的数据     */
    public void initValidEventDatas() {
        // Runs only when events are shown and mInstance holds a non-empty temporary record id.
        if (showEvents) {

            String glucoseId = mInstance.getTempGlucoseId();
            if (!StringUtil.isNull(glucoseId)) {

                EventDataDBmanager db = new EventDataDBmanager(getActivity());

                List<BaseEvent> foodEvents = db.queryEvents("food_type", glucoseId);
                List<BaseEvent> otherEvents = db.queryOtherEvents("other", glucoseId);
                List<BaseEvent> drugEvents = db.queryEvents("drug_type", glucoseId);
                List<BaseEvent> drugOtherEvents = db.queryOtherEvents("drug_other", glucoseId);
                List<BaseEvent> sportEvents = db.queryEvents("sports_type", glucoseId);
                List<BaseEvent> sportOtherEvents = db.queryOtherEvents("sports_other", glucoseId);
                List<BaseEvent> feelEvents = db.queryEvents("feel_type", glucoseId);

                // The "other" entries of each kind are listed after the typed ones.
                foodEvents.addAll(otherEvents);
                drugEvents.addAll(drugOtherEvents);
                sportEvents.addAll(sportOtherEvents);

                // Each kind shows either its list, when it has entries, or its add row, never
                // both.
                mShowFoodGv.setVisibility(foodEvents.isEmpty() ? View.GONE : View.VISIBLE);
                mAddFoodRl.setVisibility(foodEvents.isEmpty() ? View.VISIBLE : View.GONE);
                mShowDrugLv.setVisibility(drugEvents.isEmpty() ? View.GONE : View.VISIBLE);
                mAddDrugRl.setVisibility(drugEvents.isEmpty() ? View.VISIBLE : View.GONE);
                mShowMovementLv.setVisibility(sportEvents.isEmpty() ? View.GONE : View.VISIBLE);
                mAddMovementRl.setVisibility(sportEvents.isEmpty() ? View.VISIBLE : View.GONE);
                mShowFeelGv.setVisibility(feelEvents.isEmpty() ? View.GONE : View.VISIBLE);
                mAddFeelRl.setVisibility(feelEvents.isEmpty() ? View.VISIBLE : View.GONE);

                // Each divider takes the visibility of the list above it.
                root.findViewById(R.id.add_show_food_divider).setVisibility(mShowFoodGv.getVisibility());
                root.findViewById(R.id.add_show_drug_divider).setVisibility(mShowDrugLv.getVisibility());
                root.findViewById(R.id.add_show_movement_divider).setVisibility(mShowMovementLv.getVisibility());
                root.findViewById(R.id.add_show_feel_divider).setVisibility(mShowFeelGv.getVisibility());


                ShowFoodAdapter foodAdapter = new ShowFoodAdapter(getActivity(), foodEvents);
                mShowFoodGv.setAdapter(foodAdapter);
                // Grid views get a fixed height worked out from their children, with the count
                // given here.
                WidgetUtil.setGridViewHeightBasedOnChildren(mShowFoodGv, 2);

                ShowListViewAdapter drugAdapter = new ShowListViewAdapter(getActivity(),
                        drugEvents, "drug_type");
                mShowDrugLv.setAdapter(drugAdapter);

                ShowListViewAdapter spotrAdapter = new ShowListViewAdapter(
                        getActivity(), sportEvents, "sports_type");
                mShowMovementLv.setAdapter(spotrAdapter);

                ShowFeelAdapter feelAdapter = new ShowFeelAdapter(getActivity(), feelEvents);
                mShowFeelGv.setAdapter(feelAdapter);
                WidgetUtil.setGridViewHeightBasedOnChildren(mShowFeelGv, 6);
            }
        }
    }

    class GridViewAdapter extends BaseAdapter {

        /**
         * Sets the highlighted index and redraws every cell from it.
         */
        public void notifyData(int type) {

            mTempType = type;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // With no type array loaded the grid shows no cells.
            return mBGTypeArr != null && mBGTypeArr.length > 0 ? mBGTypeArr.length : 0;

        }

        @Override
        public Object getItem(int position) {
            return mBGTypeArr[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv;
            // The cell's TextView is kept as the view tag, so a reused view skips the lookup.
            if (convertView == null) {

                convertView = View.inflate(getActivity(), R.layout.addsugarfragment_gridview_item_bgtype, null);
                tv = (TextView) convertView.findViewById(R.id.bg_type);
                convertView.setTag(tv);

                // Both branches recolour the cell, so a reused view never keeps the highlight of
                // its old position.
                setPressedBackground(position, mTempType, tv);
            } else {

                tv = (TextView) convertView.getTag();
                setPressedBackground(position, mTempType, tv);
            }

            tv.setText(mBGTypeArr[position]);

            return convertView;
        }
    }

}
