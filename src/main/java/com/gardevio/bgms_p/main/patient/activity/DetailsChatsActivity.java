/*
 * Shows one chat conversation and lets the user send text, voice and image messages in it.
 * onCreate reads the chat account from the intent in setField, loads the stored rows from
 * ChatProvider into a cursor-backed list, and wires up the input bar. Text is sent at once through
 * IMManager and saved through ChatManager. Voice recordings and picked images are uploaded with
 * HttpUtils first and sent from onResponseSuccess once the upload answers. Broadcasts about sent
 * or received messages call refreshList, which requeries the cursor, while a Timer task counts
 * recording time and posts it to the Handler for display.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.bean.FriendCircleDialogBean;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.ConstantUtil;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.FriendCircleDialog;
import com.gardevio.bgms_p.common.widget.HoldTalkView;
import com.gardevio.bgms_p.im.ChatManager;
import com.gardevio.bgms_p.im.IMManager;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.PhotoAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPickerActivity;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.SelectModel;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent.PhotoPickerIntent;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent.PhotoPreviewIntent;
import com.gardevio.bgms_p.main.doctor.activity.DoctorTeamDetailsActivity;
import com.gardevio.bgms_p.main.doctor.bean.DoctorIntroductionBean;
import com.gardevio.bgms_p.main.patient.adapter.DetailsChatsAdapter;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.bean.ChatResultBean;
import com.gardevio.bgms_p.main.patient.bean.DetailsChatsBean;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;
import com.gardevio.bgms_p.main.patient.provider.ChatProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天详情
 */

public class DetailsChatsActivity extends SuperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Request code for a note result; onActivityResult reads its "newContent" extra.
     */
    private static final int NOTE = 3;
    /**
     * Method type passed to BaseHttpCallBack for the doctor list, so the two-argument
     * onResponseSuccess can recognise the answer.
     */
    private static final int GET_MEDICAL_DOCTOR_INFO = 4;
    /**
     * Request code for the photo picker; its result paths are uploaded and then sent as images.
     */
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Request code for the photo preview; when it returns, the preview path and id lists are
     * emptied.
     */
    private static final int REQUEST_PREVIEW_CODE = 2;
    /**
     * Used both by the EditText length filter and by the character counter in afterTextChanged.
     */
    private static final int INPUT_MAX = 1000;
    /**
     * Action set on the preview intent, so the preview screen can tell it was opened from a chat.
     */
    public static final String DETAILS_CHATS = "details_chats";
    /**
     * True shows the text input row, false shows the hold-to-talk view; onClick flips it and
     * showInput applies it.
     */
    private boolean isTextInput = true;
    private View rootView;
    private LinearLayout mContentLayout;
    private DetailsChatsAdapter mAdapter;
    private ListView mDetailsLv;
    private EditText mInputEt;
    private ImageView mVoiceIv;
    private LinearLayout mInputLl;
    private ImageView mAddIv;
    private HoldTalkView mTalkHtv;
    private ImageLoader mImageLoader;
    private RelativeLayout mDialogRl;
    /**
     * Account name of the other party. It is used as the IM target, in the database queries and as
     * the filter for broadcasts.
     */
    private String chattingAccount;
    /**
     * Set by afterTextChanged when the input holds text; decides whether the add button sends the
     * text or opens the picker.
     */
    private boolean isSend;
    private String receiveAccount;
    private ChatManager chatManager;
    private List<DetailsChatsBean> mList;
    /**
     * Media players handed over by the adapter when a voice message plays; they are released when
     * a new one starts, when recording starts and in onDestroy.
     */
    private List<MediaPlayer> playerDatas = new ArrayList<>();
    private String inputText;
    private boolean isDialogShow;
    private String chattingName;
    /**
     * True when the account's isValid is 0; in the doctor module every click on the input buttons
     * then shows a dialog instead.
     */
    private boolean outOfService;
    /**
     * Chat module from the account ("doctor", "family" or "service"). It selects the title bar
     * setup and the query used to load messages.
     */
    private String module;
    private String fromPhotoPath;
    private IMManager imManager;
    private PhotoAdapter photoAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * 动画相关
     */
    private AnimationDrawable drawable;
    private ImageView animationIv;
    private TextView animationTv;
    private RelativeLayout animationRl;

    private Timer timer = new Timer();
    private MyTimerTask task;
    /**
     * Timer period in milliseconds; each run of MyTimerTask also adds it to num.
     */
    private long time = 500;
    /**
     * Elapsed recording time in milliseconds. startTimer resets it before a new task replaces a
     * previous one.
     */
    private long num = 0;
    private Date date;
    /**
     * Written on the timer thread and read by the Handler on the main thread.
     */
    private String timeStringFormat;

    @Override
    protected void onResponseSuccess(String result, int requestType, String filePath, String uri) {
        // An empty answer means the upload failed: a toast is shown and nothing is sent over IM.
        if (StringUtil.isNull(result)) {
            WidgetUtil.showToast(R.string.msg_upload_file_failure, DetailsChatsActivity.this);
            return;
        }

        ChatResultBean bean = (ChatResultBean) JsonToBean.jsonToBean(result, ChatResultBean.class);

        switch (requestType) {
            case 1: //语音
                // The audio is sent with a fixed duration of 3000, passed on as given to
                // IMManager.sendAudioMessage.
                sendAudioMsg(new File(filePath), 3000);

                break;
            case 2: //图片
                // The local row for the image is written inside sendImageMsg, after the IM send.
                sendImageMsg(new File(filePath));

                break;
        }
    }

    @Override
    protected void onResponseSuccess(String result, int methodType) {
        Gson gson = new Gson();
        switch (methodType) {
            case GET_MEDICAL_DOCTOR_INFO:
                Type type = new TypeToken<ArrayList<DoctorIntroductionBean>>() {
                }.getType();
                mDoctorInfos = gson.fromJson(result, type);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initData fills module through setField, and initEvent switches on
        // module, which would throw on a null string.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        setContentView(R.layout.activity_details_chats);

        mTopTitle = (CustomTopTitle) findViewById(R.id.details_chats_title);
        mDetailsLv = (ListView) findViewById(R.id.details_chats_lv);
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        mVoiceIv = (ImageView) findViewById(R.id.details_chats_voice_iv);
        mInputLl = (LinearLayout) findViewById(R.id.details_chats_input_ll);

        mInputEt = (EditText) findViewById(R.id.details_chats_input_et);
        mTalkHtv = (HoldTalkView) findViewById(R.id.details_chats_talk_htv);
        mAddIv = (ImageView) findViewById(R.id.details_chats_add_iv);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        rootView = mContentLayout.getRootView();
        // The layout listener runs on every layout pass of the window, for example when the soft
        // keyboard opens or closes, and passes both views to controlButtonLayout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        controlButtonLayout(rootView, mContentLayout);
                    }
                });

        mDialogRl = (RelativeLayout) findViewById(R.id.input_dialog_rl);

        animationIv = (ImageView) findViewById(R.id.activity_details_chats_voice_iv);
        animationRl = (RelativeLayout) findViewById(R.id.activity_details_chats_voice_rl);
        animationTv = (TextView) findViewById(R.id.activity_details_chats_voice_tv);
    }

    /**
     * Menu entries for the family chat's title dialog; their positions 0, 1 and 2 are matched in
     * initEvent.
     */
    private List<FriendCircleDialogBean> mDialogBean;
    /**
     * Filled only by the GET_MEDICAL_DOCTOR_INFO response, so it stays null until that request
     * answers.
     */
    private List<DoctorIntroductionBean> mDoctorInfos;

    /**
     * 初始化数据
     */
    private void initData() {
        chatManager = ChatManager.getInstance(this);
        imManager = IMManager.getInstance(this);

        setField();
        getDoctorInfo();
        // Receives send and receive broadcasts for as long as the activity lives; onDestroy
        // unregisters the receiver.
        registerReceiver();

        mDialogBean = new ArrayList<>();
        FriendCircleDialogBean dialogBean = new FriendCircleDialogBean("报告", R.drawable.my_icons_form);
        FriendCircleDialogBean dialogBean2 = new FriendCircleDialogBean("记录", R.drawable.my_icons_tab);
        FriendCircleDialogBean dialogBean3 = new FriendCircleDialogBean("通知设定", R.drawable.my_icons_tab);
        mDialogBean.add(dialogBean);
        mDialogBean.add(dialogBean2);
        mDialogBean.add(dialogBean3);


        // Set up before refreshList, which builds the adapter from a database cursor.
        mList = new ArrayList<>();

        refreshList();
    }

    /**
     * 获取Intent传递的字段
     */
    private void setField() {

        // The intent must carry a ChatAccount under "message_account"; the fields below are read
        // from it.
        ChatAccount account = (ChatAccount) getIntent().getSerializableExtra("message_account");

        chattingAccount = account.getName();
        if (!account.isSave()) { //account未保存时，从数据库重新获取
            Cursor cursor = chatManager.queryAccount(chattingAccount);
            // If the query returns several rows, the last one wins. If it returns none, the
            // account from the intent is kept.
            while (cursor.moveToNext()) {
                account = Common.getChatAccount(cursor);
            }
        }

        chattingName = account.getNickname();
        fromPhotoPath = account.getAvatar();
        outOfService = account.getIsValid() == 0;

        DoctorTeam currentTeam = new DoctorTeam();
        currentTeam.setTeamId(account.getTeamId());
        currentTeam.setValid(!outOfService);
        // The team id and valid flag are stored on the shared mInstance, which the doctor team
        // screen opened from the title bar can read.
        mInstance.setDoctorTeam(currentTeam);
        module = account.getMoudle();
        // Marks this chat as the open one on mInstance; onDestroy clears it again.
        mInstance.setChattingAccount(chattingAccount);
    }

    /**
     * 获取主治医生信息
     */
    private void getDoctorInfo() {
        // The reply arrives in onResponseSuccess(String, int) with GET_MEDICAL_DOCTOR_INFO as its
        // method type.
        HttpUtils.getInstance().getDoctorInfo(6000,
                new BaseHttpCallBack(GET_MEDICAL_DOCTOR_INFO));
    }

    @Override
    protected void onStart() {
        super.onStart();

        //为了在进入聊天对话界面后，消息的数量 减为0
        ContentValues values = new ContentValues();
        values.put("count", 0);
        String where = "account = ? ";
        String[] selectionArgs = new String[]{chattingAccount};
        chatManager.updateAccount(values, where, selectionArgs);


    }

    /**
     * 初始化广播注册
     */
    private void registerReceiver() {
        // The two message actions refresh the list and the IM data action only logs; all three are
        // handled in mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_send_msg");
        filter.addAction("broadcast_action_receive_msg");
        filter.addAction("im_action_receive_data");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The filter stops input past 1000 characters; afterTextChanged shows the count from 995
        // characters on.
        mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_MAX)});

        // Any module other than the three listed gets no title setup.
        switch (module) {
            case "doctor":
                setTopTitle(getString(R.string.activity_finish), chattingName,
                        R.drawable.icon_doctor);
                mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {

                    @Override
                    public void onClickedClick() {
                        Intent intent = new Intent(DetailsChatsActivity.this,
                                DoctorTeamDetailsActivity.class);
                        // The avatar path is stored on mInstance before the team screen starts, so
                        // that screen can read it from there.
                        mInstance.setCurrentTeamIcon(fromPhotoPath);
                        startActivity(intent);
                    }
                });

                break;
            case "family":
                setTopTitle(getString(R.string.activity_finish), chattingName,
                        R.drawable.my_icons_open_normal);
                mTopTitle
                        .setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {

                            @Override
                            public void onClickedClick() {
                                FriendCircleDialog dialog = new FriendCircleDialog(DetailsChatsActivity.this, mDialogBean, R.color.add_drug_item_bg, new FriendCircleDialog.OnClickedListener() {
                                    @Override
                                    public void onClickedListener(int position) {
                                        Intent intent = new Intent(DetailsChatsActivity.this, MainActivity.class);
                                        // The chosen position goes both to mInstance and to an
                                        // intent extra. MainActivity is opened for positions 0 and
                                        // 1, and position 2 only shows a toast.
                                        mInstance.setmDetailsChatsIntent(position);
                                        intent.putExtra(ConstantUtil.DETAILS_CHATS_INTENT, position);
                                        intent.putExtra("userName", chattingAccount);

                                        switch (position) {
                                            case 0:
                                                startActivity(intent);
                                                break;
                                            case 1:
                                                startActivity(intent);
                                                break;
                                            case 2:
                                                WidgetUtil.showToast("功能开发中，敬请期待", DetailsChatsActivity.this);
                                                break;
                                            default:
                                        }
                                    }

                                    @Override
                                    public void dismissDialog() {

                                    }
                                }, chattingAccount);
                                dialog.show();
                            }
                        });

                break;
            case "service":
                // Service chats get a plain title with the right icon hidden, so they have no
                // title action.
                setTopTitle(chattingName);
                mTopTitle.setIconShow(false);
                break;

            default:
                break;
        }

        mTopTitle
                .setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {

                    @Override
                    public void onClickedClick() {
                        //点击返回时，若有播放媒体播放器，则停止并释放
                        MediaPlayer mediaPlayer = NurseApplication.getInstance().getMediaPlayer();
                        // Only a player that is still playing is stopped and released; a paused
                        // one is left as it is.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            NurseApplication.getInstance().setMediaPlayer(null);
                        }

                        finish();
                    }
                });

        mDetailsLv.setOnItemClickListener(this);
        mVoiceIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mInputEt.setOnEditorActionListener(this);

        mTalkHtv.setmGetRecordPath(new HoldTalkView.GetRecordPath() {

            @Override
            public void startAnimation() {
                //开始录音动画
                if (playerDatas != null && playerDatas.size() != 0) {
                    // Starting a recording releases every player kept in playerDatas, so no voice
                    // message keeps playing over the recording; the shared player is one of them.
                    for (MediaPlayer p : playerDatas) {
                        p.release();
                    }
                    NurseApplication.getInstance().setMediaPlayer(null);
                }

                // The overlay shows a frame animation and a running time label, which MyTimerTask
                // updates through the Handler.
                animationRl.setVisibility(View.VISIBLE);
                animationIv.setImageResource(R.drawable.frame_animation_voice_emptying);
                drawable = (AnimationDrawable) animationIv.getDrawable();
                drawable.start();
                // The timer restarts from zero for each recording.
                startTimer();
            }

            @Override
            public void endAnimation(String filePath, boolean isTooShort) {
                //结束录音动画
                animationRl.setVisibility(View.GONE);
                drawable = (AnimationDrawable) animationIv.getDrawable();
                drawable.stop();
                task.cancel(); // the recording's time stops with it

                // When the recording is not a saved playback, a row is written with the chat's module,
                // subject audio and type -1, and the file is uploaded (then sent). Its time uses millisecond
                // precision, so it sorts correctly in the "time ASC" queries.
                if (!isTooShort) { //准备语音数据
                    ContentValues values = new ContentValues();
                    String time = DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss.SSS");

                    values.put("module", module);
                    values.put("time", time);
                    values.put("file_url", filePath);
                    values.put("to_account", chattingAccount);
                    values.put("from_account", mInstance.getLoginAccount());
                    values.put("subject", "audio");
                    values.put("type", -1);

                    getContentResolver().insert(ChatProvider.URI_SMS, values);
                    // The first argument 70001 is passed as given. The callback's type 1 sends the
                    // file as audio once the upload answers.
                    HttpUtils.getInstance().upLoadChatFile(70001, filePath, mInstance.getLoginAccount(),
                            chattingAccount, new BaseHttpCallBack(1, filePath));
                }
            }
        });

        mInputEt.addTextChangedListener(this);
        mInputEt.setOnFocusChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and the shared chatting account cleared when the activity
        // ends, so other screens stop treating this chat as open. The timer's thread ends, and the
        // voice players are released, so no voice message plays on after the chat is left.
        unregisterReceiver(mReceiver);

        mInstance.setChattingAccount(null);
        timer.cancel();
        for (MediaPlayer p : playerDatas) {
            p.release();
        }
        NurseApplication.getInstance().setMediaPlayer(null);
    }

    private void startTimer() {
        // Cancelling the old task and resetting num makes a new recording count from zero instead
        // of continuing the last one.
        if (timer != null && task != null) {
            task.cancel();
            num = 0;
        }

        task = new MyTimerTask();
        // The first run is at once, then one run every 500 ms. After four runs num is 2000, and
        // the label shows a Date of 2000 ms formatted with the pattern "mm:ss".
        timer.schedule(task, 0l, time);
    }

    @Override
    public void onClick(View v) {
        // For a doctor chat that is out of service, both buttons only show the dialog, whatever
        // view was clicked.
        if ("doctor".equals(module) && outOfService) {
            WidgetUtil.showDialog(this, R.string.out_of_service);
        } else {
            switch (v.getId()) {
                case R.id.details_chats_voice_iv:
                    // Each tap on the voice icon switches between text input and hold-to-talk.
                    isTextInput = !isTextInput;
                    showInput();

                    break;
                case R.id.details_chats_add_iv:
                    // The add button always returns to text mode before sending or opening the
                    // picker.
                    isTextInput = true; 
                    showInput();

                    // isSend is true only while the input holds text, so the same button sends
                    // text or picks a photo.
                    if (isSend) {
                        //发送消息
                        String stringMsg = getStringMsg(mInputEt);
                        // getStringMsg can return null or an empty string; in both cases nothing
                        // is sent.
                        if (stringMsg == null || "".equals(stringMsg)) {
                        } else {
                            if ("doctor".equals(module)) { // 健康管家里面发消息
                                sendTextMsg(stringMsg);
                            } else { // 家庭对话里面发消息
                                sendTextMsg(stringMsg);
                            }
                        }
                    } else {
                        PhotoPickerIntent intent = new PhotoPickerIntent(DetailsChatsActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        // With MULTI mode and a maximum of 1, the picker returns at most one path.
                        intent.setMaxTotal(1); // 最多选择照片数量
                        intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                        DetailsChatsActivity.this.startActivityForResult(
                                intent, REQUEST_CAMERA_CODE);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private ArrayList<String> imagePath = new ArrayList<String>();
    private ArrayList<String> imageIds = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAMERA_CODE: //选中的图片先上传，上传成功后发送
                if (data != null) {
                    // Each picked path is uploaded separately, and the type 2 callback sends it as
                    // an image once its upload answers.
                    for (String path : data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT)) {
                        HttpUtils.getInstance().upLoadChatFile(70001, path, mInstance.getLoginAccount(),
                                chattingAccount, new BaseHttpCallBack(2, path));
                    }
                }
                break;
            case REQUEST_PREVIEW_CODE: //预览
                // photoClickListener appends to these lists for each preview, so they are emptied
                // here when the preview returns.
                imagePath.clear();
                imageIds.clear();
                break;
            case NOTE:
                if (data != null) {
                    data.getStringExtra("newContent");
                }
                break;
        }
    }

    /**
     * Applies isTextInput: text mode shows the input row and hides hold-to-talk; voice mode first
     * hides the soft keyboard, then swaps the views.
     */
    private void showInput() {
        if (isTextInput) {
            mVoiceIv.setImageResource(R.drawable.my_details_voice_bg);
            mInputLl.setVisibility(View.VISIBLE);
            mTalkHtv.setVisibility(View.GONE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 1000);

            mVoiceIv.setImageResource(R.drawable.my_details_keyboard_bg);
            mInputLl.setVisibility(View.GONE);
            mTalkHtv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_NULL, the action sent for the Enter key, is handled. An empty message returns
        // true to consume the key, and a sent message returns false.
        if (actionId == EditorInfo.IME_NULL) {
            String stringMsg = getStringMsg(v);
            if (stringMsg == null || "".equals(stringMsg)) { //为空
                return true;
            } else {
                if ("doctor".equals(module)) { // 健康管家里面发消息
                    sendTextMsg(stringMsg);
                } else { // 家庭对话里面发消息
                    sendTextMsg(stringMsg);
                }
            }
        }
        return false;
    }

    /**
     * 群发消息
     *
     * @param textView
     * @param stringMsg
     */
    private void sendGroupMsg(TextView textView, String stringMsg) {
        // Returns at once while the doctor list has not arrived or is empty.
        if (mDoctorInfos == null || mDoctorInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < mDoctorInfos.size(); i++) {
            DoctorIntroductionBean doctorInfo = mDoctorInfos.get(i);

        }
    }

    /**
     * 发送文本消息
     *
     * @param textMsg
     */
    private void sendTextMsg(String textMsg) {
        imManager.sendTextMessage(chattingAccount, textMsg);
        // The message is saved locally as outgoing (true) with the text as its body.
        chatManager.saveMessage(chattingAccount, true, "text", textMsg, null);
        // Clearing the field calls afterTextChanged, which sets isSend back to false and restores
        // the add icon.
        mInputEt.setText("");
    }

    /**
     * 发送图片消息
     *
     * @param file
     */
    private void sendImageMsg(File file) {
        imManager.sendImageMessage(chattingAccount, file);
        // Image rows store the file path and no body.
        chatManager.saveMessage(chattingAccount, true, "image", null, file.getPath());
    }

    /**
     * 发送语音消息
     *
     * @param file
     * @param duration
     */
    private void sendAudioMsg(File file, long duration) {
        // Only the IM send happens here; endAnimation already wrote the database row for the
        // recording.
        imManager.sendAudioMessage(chattingAccount, file, duration);
    }

    /**
     * @param v
     * @return
     */
    @NonNull
    private String getStringMsg(TextView v) {
        // Callers treat both a null and an empty return as nothing to send.
        String stringMsg = null;
        // The text is trimmed first; if it still holds a line break, the breaks are removed and the
        // rest is kept: "ab\ncd" becomes "abcd". A "\n\r" pair holds a "\n", so the first branch
        // removes it with the other breaks.
        String body = v.getText().toString().trim();
        if (body.contains("\n")) {
            if (body.length() == 2) {
                return stringMsg;
            }
            body = body.replaceAll("[\r\n]", "");
        } else if (body.contains("\r")) {
            if (body.length() == 2) {
                return stringMsg;
            }
            body = body.replace("\r", "");
        } else if (body.contains("\n\r")) {
            if (body.length() == 4) {
                return stringMsg;
            }
            body = body.replace("\n\r", "");
        }
        stringMsg = body;
        return stringMsg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        inputText = s.toString();
        if (inputText != null && !"".equals(inputText)) {
            mAddIv.setImageResource(R.drawable.my_icons_send);
            isSend = true;
        } else {
            mAddIv.setImageResource(R.drawable.my_details_add_bg);
            isSend = false;
        }
        if (inputText.length() <= INPUT_MAX) {
            if (inputText.length() >= (INPUT_MAX - 5)) {
                WidgetUtil.showToast(inputText.length() + "/" + INPUT_MAX, this);
            }
        } else {
            WidgetUtil.showToast(R.string.exceeds_the_upper_limit, this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.details_chats_input_et:
                    // Focus on the input hides the dialog layout if it is showing and flips
                    // isDialogShow to match.
                    if (mDialogRl.getVisibility() == View.VISIBLE) {
                        mDialogRl.setVisibility(View.GONE);
                        isDialogShow = !isDialogShow;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 刷新聊天列表
     */
    private void refreshList() {
        // Once an adapter exists, its cursor is requeried in place and the list scrolls to the
        // last row.
        if (mAdapter != null) {
            Cursor c = mAdapter.getCursor();
            if (c != null) {
                c.requery();
                mDetailsLv.setSelection(c.getCount() - 1);
            }
        } else {
            Cursor cursor;

            // A doctor chat shows every row of the doctor module whatever its accounts; other
            // chats show only rows between the login account and chattingAccount, in either
            // direction.
            if ("doctor".equals(module)) {
                cursor = getContentResolver().query(ChatProvider.URI_SMS,
                        null,
                        "(module = ?)",
                        new String[]{"doctor"},
                        "time ASC");
            } else {
                cursor = getContentResolver().query(ChatProvider.URI_SMS,
                        null,
                        "(from_account = ? and to_account = ?) or (from_account = ? and to_account = ? )",
                        new String[]{mInstance.getLoginAccount(), chattingAccount, chattingAccount, mInstance.getLoginAccount()},
                        "time ASC");
            }

            // The adapter is built only when rows exist. If none do, mAdapter stays null and the
            // next refresh runs the query again.
            if (cursor.getCount() > 0) {
                mAdapter = new DetailsChatsAdapter(this, cursor);
                mAdapter.setImageLoader(mImageLoader);
                mAdapter.setReceivePhoto(fromPhotoPath);
                mAdapter.setModule(module);

                mDetailsLv.setAdapter(mAdapter);

                mAdapter.setOnStapMediaPlayer(new DetailsChatsAdapter.OnStapMediaPlayer() {
                    @Override
                    public void stapMediaPlayer(MediaPlayer mp) {
                        // Every stored player except the last one in the list is released before
                        // the new one is added. With [p1, p2] and a new p3, p1 is released, p2
                        // keeps running and the list becomes [p1, p2, p3].
                        if (playerDatas != null && playerDatas.size() != 0) {
                            for (int i = 0; i < playerDatas.size(); i++) {
                                if (i != playerDatas.size() - 1) {
                                    MediaPlayer player = playerDatas.get(i);
                                    player.release();
                                }
                            }
                        }
                        playerDatas.add(mp);
                    }

                    @Override
                    public void photoClickListener(View imageView, String chatId) {
                        int index = 0;
                        List<DetailsChatsBean> filePaths = new ArrayList<>();

                        // All image rows from every chat are loaded in time order, so the preview
                        // can page through them.
                        Cursor cursor = getContentResolver().query(ChatProvider.URI_SMS,
                                null,
                                "subject = ?",
                                new String[]{"image"},
                                "time ASC");

                        while (cursor.moveToNext()) {
                            DetailsChatsBean imageBean = new DetailsChatsBean();
                            imageBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
                            imageBean.setFrom_account(cursor.getString(cursor.getColumnIndex("from_account")));
                            imageBean.setTo_account(cursor.getString(cursor.getColumnIndex("to_account")));
                            imageBean.setFile_url(cursor.getString(cursor.getColumnIndex("file_url")));
                            imageBean.setBody(cursor.getString(cursor.getColumnIndex("body")));
                            imageBean.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                            imageBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                            filePaths.add(imageBean);
                        }

                        // The index is the position of the clicked row's id among those rows. With
                        // image ids 5, 9 and 12 and a click on 9, the index is 1.
                        for (int i = 0; i < filePaths.size(); i++) {
                            if (filePaths.get(i).getId().equals(chatId)) {
                                //记录下点击项的索引值
                                index = i;
                            }

                            System.out.println("filePath = =======" + filePaths.get(i).getFile_url());

                            imagePath.add(filePaths.get(i).getFile_url());
                            imageIds.add(filePaths.get(i).getId());
                        }

                        // Preview opens only from KITKAT_WATCH (API 20) on; older versions get a
                        // toast instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                            WidgetUtil.showToast("android版本过低,无法查看", DetailsChatsActivity.this);
                        } else {
                            PhotoPreviewIntent intent = new PhotoPreviewIntent(DetailsChatsActivity.this);

                            intent.setCurrentItem(index);
                            intent.setPhotoPaths(imagePath);
                            intent.setPhotoIds(imageIds);
                            intent.setDeleteAble(false); // 是否显示删除按钮
                            intent.setAction(DETAILS_CHATS);

                            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                        }
                    }
                });
                mDetailsLv.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Send and receive broadcasts carry a ChatAccount, and the list is refreshed only when
            // it matches the open chat.
            switch (intent.getAction()) {
                case "broadcast_action_send_msg":
                case "broadcast_action_receive_msg":
                    ChatAccount account = (ChatAccount) intent.getSerializableExtra("message_account");
                    receiveAccount = account.getName();

                    if (chattingAccount.equals(receiveAccount)) {
                        refreshList();
                    }
                    break;
                case "im_action_receive_data":
                    List<IMMessage> imMessages = (ArrayList<IMMessage>) intent
                            .getSerializableExtra("im_intent_receive_data");
                    String receiveData = "";
                    // Each message's content is joined with a trailing newline and only logged.
                    for (IMMessage message : imMessages) {
                        receiveData += message.getContent() + "\n";
                    }
                    LogUtil.i("IM", "【接收】" + receiveData);
                    break;
            }
        }
    };

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views that MyTimerTask's thread must not.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //更改显示时间
                    animationTv.setText(timeStringFormat);
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's own thread. It adds one period to num, formats it, and posts message 1
     * for the Handler to show.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            num = num + time;
            date = new Date(num);
            timeStringFormat = DateUtil.getTimeStringFormat(date, "mm:ss");

            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
