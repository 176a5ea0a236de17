/*
 * Wraps the NetEase IM SDK for one logged-in user: login and logout, sending person-to-person
 * text, image and audio messages, and three observers that callers register and unregister.
 * Online-status changes become app broadcasts (logged in, or kicked out). Received messages are
 * first saved through ChatManager and then re-broadcast with the raw list as an extra, so
 * receivers can read the stored rows. Broadcasts and toasts use the static context from the most
 * recent getInstance call.
 */
package com.gardevio.bgms_p.im;

import android.content.Context;
import android.content.Intent;

import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网易云IM管理类
 */

public class IMManager {
    public static final String TAG = "IMManager";
    private static IMManager instance;
    private static Context mContext;

    /**
     * Tags telling IMObserver and IMRequestCallback which event they were built for.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_ONLINE_STATUS = 2;
    private static final int REQUEST_MSG_STATUS = 3;
    private static final int REQUEST_RECEIVE = 4;

    /**
     * Every call overwrites the static context that the broadcasts and toasts use. The one manager
     * keeps the observers it registers, so unregistering removes the same objects.
     */
    public static IMManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * Created once per manager and kept final, so each unregister call passes the same object that
     * was registered.
     */
    private final Observer<StatusCode> statusObserver = new IMObserver(REQUEST_ONLINE_STATUS);
    private final Observer<IMMessage> msgStatusObserver = new IMObserver(REQUEST_MSG_STATUS);
    private final Observer<List<IMMessage>> receiveObserver = new IMObserver(REQUEST_RECEIVE);

    private IMManager() {
    }

    /**
     * Login is asynchronous; its outcome arrives in IMRequestCallback and is only logged, or shown
     * as a toast on failure.
     */
    public void login(String account, String token, String appKey) {
        LoginInfo info = new LoginInfo(account, token, appKey);
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new IMRequestCallback(REQUEST_LOGIN));
    }

    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Passing true registers with the SDK, false unregisters.
     */
    public void registerOnlineStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    public void unRegisterOnlineStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    /**
     * All three send methods build person-to-person messages only.
     */
    public void sendTextMessage(String account, String content) {
        IMMessage message = MessageBuilder.createTextMessage(
                account,
                SessionTypeEnum.P2P,
                content
        );
        sendMessage(message);
    }

    public void sendImageMessage(String account, File file) {
        IMMessage message = MessageBuilder.createImageMessage(
                account,
                SessionTypeEnum.P2P,
                file,
                null
        );
        sendMessage(message);
    }

    public void sendAudioMessage(String account, File file, long duration) {
        IMMessage message = MessageBuilder.createAudioMessage(
                account,
                SessionTypeEnum.P2P,
                file,
                duration
        );
        sendMessage(message);
    }

    private void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void registerMessageStatusObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);
    }

    public void unRegisterMessageStatusObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
    }

    public void registerReceiveObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
    }

    public void unRegisterReceiveObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
    }

    /**
     * One raw Observer class serves all three observers; the tag picks the branch and the branch
     * casts the event to its real type.
     */
    private class IMObserver implements Observer {
        private int what;

        public IMObserver(int what) {
            this.what = what;
        }

        @Override
        public void onEvent(Object o) {
            switch (what) {
                case REQUEST_LOGIN:
                    break;
                case REQUEST_ONLINE_STATUS:
                    StatusCode statusCode = (StatusCode) o;
                    switch (statusCode) {
                        // Logged in and kicked out each become a broadcast; every other status is
                        // only logged.
                        case LOGINED:
                            Intent statusIntent = new Intent("im_action_online_status_logined");
                            mContext.sendBroadcast(statusIntent);
                            break;
                        case KICKOUT:
                            Intent intent = new Intent("connection_closed_onerror");
                            mContext.sendBroadcast(intent);
                            break;
                        default:
                            break;
                    }
                    LogUtil.i(TAG, "【在线状态】" + statusCode);
                    break;
                case REQUEST_MSG_STATUS:
                    // Message status changes are only logged; no stored row or broadcast is
                    // updated here.
                    IMMessage message = (IMMessage) o;
                    MsgStatusEnum status = message.getStatus();
                    MsgTypeEnum type = message.getMsgType();
                    AttachStatusEnum state = message.getAttachStatus();
                    LogUtil.d(TAG, "【消息状态】" + status + " / " + type + " / " + state);
                    break;
                case REQUEST_RECEIVE:
                    // The received list is saved, then sent on as a serializable extra. The cast
                    // assumes the SDK delivers an ArrayList.
                    ArrayList<IMMessage> data = (ArrayList<IMMessage>) o;
                    // Saving runs before the broadcast so receivers that query the store already
                    // find the new messages and counts.
                    ChatManager.getInstance(mContext).saveReceiveMessages(data);
                    Intent receiveIntent = new Intent("im_action_receive_data");
                    receiveIntent.putExtra("im_intent_receive_data", data);
                    mContext.sendBroadcast(receiveIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the login request's outcome; only the login tag does anything on success or failure.
     */
    private class IMRequestCallback implements RequestCallback {
        private int what;

        public IMRequestCallback(int what) {
            this.what = what;
        }

        @Override
        public void onSuccess(Object param) {
            switch (what) {
                case REQUEST_LOGIN:
                    LoginInfo info = (LoginInfo) param;
                    LogUtil.i(TAG, "【网易.登录成功】" + " -- " + info.getAccount());
                    break;
                case REQUEST_ONLINE_STATUS:
                    break;
            }
        }

        @Override
        public void onFailed(int code) {
            switch (what) {
                case REQUEST_LOGIN:
                    LogUtil.i(TAG, "【网易.登录失败】");
                    // The toast uses whichever context getInstance received last.
                    WidgetUtil.showToast("登录失败，聊天服务无法开启", mContext);
                    break;
                case REQUEST_ONLINE_STATUS:
                    break;
            }
        }

        @Override
        public void onException(Throwable exception) {
            // Exceptions are only logged; nothing is retried or shown to the user.
            LogUtil.i(TAG, "【网易.异常详情】" + exception.getMessage());
        }
    }
}
