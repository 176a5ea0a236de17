/*
 * Shows the user's doctor service teams as a chat contact list. Each resume requests the user's
 * groups, clears the stored "doctor" accounts, and for every team with a login id downloads the
 * team logo, stores an account row and refreshes the list. The list is a CursorAdapter over
 * ContactsProvider rows whose module is "doctor", newest time first, and message send or receive
 * broadcasts query it again. Tapping a row sets the current team on mInstance and opens a team
 * chat. The title icon opens the invitation code screen, depending on request failure, valid teams
 * and a stored pay flag.
 */
package com.gardevio.bgms_p.main.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CircleImageView;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.im.AccountInfo;
import com.gardevio.bgms_p.im.ChatManager;
import com.gardevio.bgms_p.main.addSugarRecords.bean.DownLoadImageBean;
import com.gardevio.bgms_p.main.doctor.activity.InvitationCodeActivity;
import com.gardevio.bgms_p.main.doctor.bean.ServiceTeamBean;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;
import com.gardevio.bgms_p.main.patient.provider.ContactsProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 健康医生
 */
public class DoctorFragment extends SuperFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;

    /**
     * Created on the first setContacts call; later calls query its cursor again instead of
     * building a new adapter.
     */
    private CursorAdapter mAdapter;

    /**
     * The last parsed group list, which the title icon handler checks for a valid team.
     */
    private ArrayList<ServiceTeamBean> mServiceTeamList;

    private ChatManager chatManager;

    /**
     * Request code passed to BaseCallBack and matched in onResponseSuccess.
     */
    private static final int GET_USER_GROUP = 0;
    private static final int STRING_LOGININFO = 1;

    private View root;

    /**
     * Read from preferences in initView and used as the key of the PAY_RESULT flag, which both the
     * click handler and bindView read.
     */
    private String loginId;

    /**
     * Created in initData, which runs on every resume before any download callback can reach
     * bindView.
     */
    private ImageLoader mImageLoader;
    /**
     * True after a failed request and reset on any success; the title icon then opens the
     * invitation screen directly.
     */
    public boolean onResponseFailure;

    @Override
    protected void onResponseSuccess(String responseString, int requestCode) {

        onResponseFailure = false;

        Gson gson = new Gson();
        switch (requestCode) {
            case GET_USER_GROUP:
                Type listType = new TypeToken<ArrayList<ServiceTeamBean>>() {
                }.getType();
                // Gson gives null here for a null or empty response, which the size check below
                // handles.
                mServiceTeamList = gson.fromJson(responseString, listType);

                // All doctor accounts are removed first, because saveAccount inserts only when no
                // row exists yet for a login id; without this, teams that are no longer returned
                // would stay listed.
                chatManager.deleteAccount("doctor");
                if (mServiceTeamList != null && mServiceTeamList.size() != 0) {
                    for (ServiceTeamBean item : mServiceTeamList) {

                        // This local variable shadows the loginId field, which holds the
                        // preference key.
                        String loginId = item.getLoginId();
                        if (loginId == null) {
                            continue;
                        }

                        // Saving and refreshing happen in the download callback, so rows show up
                        // asynchronously, one per finished download.
                        getTeamIcon(item);
                        LogUtil.w("IMManager", "onResponseSuccess --- " + item.getTeamName() + " / " + item.getTid());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Inserts a "doctor" account only when queryAccount finds no row for the team's login id. The
     * row copies the latest message between the user and the team (time, subject, body) into time,
     * type and content so the list can show it, and it maps team validity to 1 or 0.
     */
    private void saveAccount(ServiceTeamBean item, String imageUrl) {
        // save into accounts
        Cursor cursor = chatManager.queryAccount(item.getLoginId());
        if (cursor == null || cursor.getCount() == 0) {

            ChatAccount account = new ChatAccount();
            account.setMoudle("doctor");
            account.setName(item.getLoginId());
            account.setNickname(item.getTeamName());
            account.setAvatar(imageUrl);
            account.setTeamId(item.getTeamId());
            account.setIsValid(item.isTeamServerValid() ? 1 : 0);
            account.setTid(item.getTid());

            String selfAccount = NurseApplication.getInstance().getLoginAccount();
            Cursor cursorMsg = chatManager.queryMessage(selfAccount, item.getLoginId());

            String msgTime = null;
            String msgType = null;
            String msgContent = null;

            // Only the first message row is read; if there is none, time, type and content stay
            // null.
            if (cursorMsg.moveToNext()) {
                msgTime = cursorMsg.getString(cursorMsg.getColumnIndex("time"));
                msgType = cursorMsg.getString(cursorMsg.getColumnIndex("subject"));
                msgContent = cursorMsg.getString(cursorMsg.getColumnIndex("body"));
            }
            account.setTime(msgTime);
            account.setType(msgType);
            account.setContent(msgContent);
            cursorMsg.close();
            chatManager.saveAccount(account);
        }
        // The account cursor is closed on both the insert and the skip path.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onResponseFailure(String errorString, int requestCode) {
        onResponseFailure = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initRootView() {
        root = View.inflate(mActivity, R.layout.fragment_doctor, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, because initEvent sets listeners on the title and list it
        // finds.
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        mTopTitle = (CustomTopTitle) root.findViewById(R.id.fragment_doctor_title);
        mListView = (ListView) root.findViewById(R.id.fragment_doctor_lv);
        chatManager = ChatManager.getInstance(getActivity());
        // Registered here and unregistered in onDestroy, so broadcasts refresh the list for as
        // long as the fragment exists.
        registerReceiver();
        setTopTitle("医生", R.drawable.icon_add_doctor);
        // Preference group "ROLE_ID", key "roleId".
        loginId = PreferenceUtil.getConfigString("ROLE_ID", "roleId");
    }

    /**
     * Called from onResume, so the group list is fetched again every time the fragment is resumed.
     */
    private void initData() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // The response arrives in onResponseSuccess or onResponseFailure with code GET_USER_GROUP.
        HttpUtils.getInstance().getUserGroup(60004, new BaseCallBack(GET_USER_GROUP));
    }

    private void registerReceiver() {
        IntentFilter interestingFilter = new IntentFilter();
        interestingFilter.addAction("broadcast_action_send_msg");
        interestingFilter.addAction("broadcast_action_receive_msg");
        getActivity().registerReceiver(mReceiver, interestingFilter);
    }

    private void initEvent() {
        mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {

            @Override
            public void onClickedClick() {

                if (onResponseFailure) {

                    Intent intent = new Intent(mActivity, InvitationCodeActivity.class);
                    startActivity(intent);

                } else {
                    boolean paySuccess = false;
                    boolean isValid = false;

                    if (mServiceTeamList != null && mServiceTeamList.size() > 0) {

                        for (ServiceTeamBean item : mServiceTeamList) {
                            // valid record
                            isValid = item.isTeamServerValid();
                            if (isValid) {
                                String teamName = item.getTeamName();
                                WidgetUtil.showDialog(mActivity, "您当前享有" + teamName + "医疗服务团队的医疗服务，如需变更服务团队，请先退出当前医疗服务团队");

                                return;

                            }
                        }

                        // 没有有效的服务团队
                        Intent intent = new Intent(mActivity, InvitationCodeActivity.class);
                        startActivity(intent);
                        return;
                    }

                    paySuccess = PreferenceUtil.getConfigBoolean("PAY_RESULT", loginId);
                    if (paySuccess) {

                        Intent intent = new Intent(mActivity, InvitationCodeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * The first call queries ContactsProvider and builds the adapter; later calls query the
     * existing cursor again so new or changed rows appear.
     */
    private void setContacts() {
        if (mAdapter != null) {
            mAdapter.getCursor().getCount();
            mAdapter.getCursor().requery(); // 修改过数据显示
        } else {
            // Rows are selected with module = "doctor" and sorted by time descending, so the team
            // with the newest message comes first.
            Cursor cursor = mActivity.getContentResolver().query(ContactsProvider.URI_CONTACT,
                    null, "module = ? ", new String[]{"doctor"}, "time DESC");
            mAdapter = new CursorAdapter(getActivity(), cursor) {
                @Override
                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    return View.inflate(getActivity(), R.layout.adapter_doctor_team, null);
                }

                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    CircleImageView friendsIconsIv = (CircleImageView) view.findViewById(R.id.adapter_my_friends_icons_iv);
                    TextView friendsNameTv = (TextView) view.findViewById(R.id.adapter_my_friends_name_tv);
                    TextView friendsTimeTv = (TextView) view.findViewById(R.id.adapter_my_friends_time_tv);
                    TextView friendsContentTv = (TextView) view.findViewById(R.id.adapter_my_friends_content_tv);
                    TextView countTv = (TextView) view.findViewById(R.id.adapter_my_friends_count_tv);

                    friendsIconsIv.setBackgroundResource(android.R.color.transparent);

                    String name = cursor.getString(cursor.getColumnIndex("nickname"));
                    String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    cursor.getString(cursor.getColumnIndex("type"));
                    cursor.getString(cursor.getColumnIndex("team_id"));
                    int isValid = cursor.getInt(cursor.getColumnIndex("isvalid"));
                    int count = cursor.getInt(cursor.getColumnIndex("count"));

                    mImageLoader.loadImage(avatar, friendsIconsIv, true, R.drawable.hospital_logo);
                    time = DateUtil.getTimeStringFormat(time, "yyyy-MM-dd HH:mm:ss.SSS", "MM/dd HH:mm");
                    friendsNameTv.setText(name);

                    friendsTimeTv.setText(time);
                    countTv.setText(String.valueOf(count));
                    // INVISIBLE keeps the badge's layout space, so rows stay aligned.
                    countTv.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

                    boolean paySuccess = PreferenceUtil.getConfigBoolean("PAY_RESULT", loginId);
                    // The content text depends on the pay flag and the row's validity: paid and
                    // not yet valid shows an under-review label; paid and valid shows the last
                    // message and clears the flag so this happens once; unpaid and invalid shows
                    // an expired label; unpaid and valid shows the last message. Other isvalid
                    // values leave the recycled view's old text.
                    if (paySuccess && isValid == 0) { // 处于支付完成后状态 valid false
                        friendsContentTv.setText("订单审核中");
                    } else if (paySuccess && isValid == 1) { // valid true
                        friendsContentTv.setText(content);

                        PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId, false); // 显示过就不显示了
                    } else if (!paySuccess && isValid == 0) { // valid false
                        friendsContentTv.setText("[服务已过期]");
                    } else if (!paySuccess && isValid == 1) { // valid true
                        friendsContentTv.setText(content);
                    }

                }
            };
            mListView.setAdapter(mAdapter);
        }
    }

    // 刷新数据列表
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each send or receive broadcast refreshes the list from the database.
            setContacts();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        ChatAccount chatAccount = Common.getChatAccount(cursor);

        // init CurrentTeam
        DoctorTeam team = new DoctorTeam();
        team.setTeamId(chatAccount.getTeamId());
        int isValid = chatAccount.getIsValid();
        team.setValid(isValid == 0 ? false : true);
        mInstance.setDoctorTeam(team);
        mInstance.setCurrentTeamIcon(chatAccount.getAvatar());

        AccountInfo account = mInstance.getAccount();
        if (account == null) {
            WidgetUtil.showToast("登录失败，聊天服务无法开启", getActivity());
        } else {

            String accidGroup = chatAccount.getTid();
            if (StringUtil.isNull(accidGroup)) {
                // get team id
                accidGroup = account.getAccidGroup();
            }

            NimUIKit.title = chatAccount.getNickname();
            NimUIKit.isValid = chatAccount.getIsValid(); // update valid
            LogUtil.i("IMManager", "onItemClick --- " + accidGroup);
            setTeamName(chatAccount, accidGroup);
            NimUIKit.startTeamSession(getActivity(), accidGroup);
        }
    }

    private void setTeamName(ChatAccount chatAccount, String tid) {

        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
        if (team == null) {
            NIMClient.getService(TeamService.class).updateTeam(tid, TeamFieldEnum.Name, chatAccount.getNickname()).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                }

                @Override
                public void onFailed(int code) {
                    if (code == 802) {
                        WidgetUtil.showToast(R.string.no_permission, getActivity());
                    } else {
                        WidgetUtil.showToast(String.format(getString(R.string.update_failed), code), getActivity());
                    }
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }
    }

    public void getTeamIcon(final ServiceTeamBean item) {

        HttpUtils.getInstance().downLoadPicture(30007, item.getTeamId(), "teamLogo", new HttpRequestCallBack() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpSuccess(String result) {

                Type listType = new TypeToken<ArrayList<DownLoadImageBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DownLoadImageBean> icons = gson.fromJson(result, listType);

                String newPath = null;
                if (icons != null && icons.isEmpty() == false) {
                    DownLoadImageBean icon = icons.get(0);
                    String imagePath = icon.getImageUrl(); // 相对路径
                    newPath = Common.getServerUrl() + imagePath.substring(1);
                }
                saveAccount(item, newPath);
                setContacts();
            }

            @Override
            public void onHttpFailure(String errorString) {
                saveAccount(item, null);
                setContacts();
            }

            @Override
            public void onHttpFailure(String errorString, boolean another) {
                saveAccount(item, null);
                setContacts();
            }
        });
    }
}
