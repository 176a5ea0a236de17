/*
 * Keeps the local chat store behind two content providers: a contacts table with one row per
 * account and module, and a message table. saveMessage is the central path: it inserts the message
 * row, then writes the time, type, body and unread count back onto the contact row as its preview,
 * broadcasts the change and may post a notification. resetFamilyNumbers rebuilds the "family"
 * contact rows from a server list, seeds each with the latest stored message and starts an async
 * avatar download that later patches the row. All calls go through the static context set by
 * getInstance. Cursors returned by the query methods are left for the caller to close.
 */
package com.gardevio.bgms_p.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.addSugarRecords.bean.DownLoadImageBean;
import com.gardevio.bgms_p.main.patient.activity.DetailsChatsActivity;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;
import com.gardevio.bgms_p.main.patient.provider.ChatProvider;
import com.gardevio.bgms_p.main.patient.provider.ContactsProvider;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天管理类
 */

public class ChatManager {
    private static final String TAG = "HttpRequestCallBack";
    /**
     * Notification channel id, created only on Android O and later in notifyMessage.
     */
    private static final String CHANNEL_ID = "chat_message";

    private static ChatManager instance;
    private static Context mContext;

    /**
     * Every call overwrites the static context, so all later queries use the context passed most
     * recently.
     */
    public static ChatManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
    }

    /**
     * Matches messages in either direction between the two accounts; newest first with LIMIT 1, so
     * the cursor holds at most one row.
     */
    public Cursor queryMessage(String fromId, String toId) {
        Cursor cursor = mContext.getContentResolver().query(
                ChatProvider.URI_SMS,
                null,
                "(from_account = ? and to_account = ?) or (from_account = ? and to_account = ? )",
                new String[]{fromId, toId, toId, fromId},
                "time DESC LIMIT " + 1);

        return cursor;
    }

    /**
     * Always inserts; it does not look for an existing row with the same account first.
     */
    public void saveAccount(ChatAccount account) {
        if (account != null && account.getName() != null) {
            ContentValues values = getContentValues(account);
            mContext.getContentResolver().insert(ContactsProvider.URI_CONTACT, values);
        }
    }



    /**
     * Returns null for a null account; otherwise every contact row with that account, across all
     * modules.
     */
    public Cursor queryAccount(String account) {
        Cursor cursor = null;
        if (account != null) {
            cursor = mContext.getContentResolver().query(
                    ContactsProvider.URI_CONTACT,
                    null,
                    "account = ?",
                    new String[]{account},
                    null
            );
        }
        return cursor;
    }

    /**
     * Same as queryAccount but filtered on the module column; null module gives null.
     */
    public Cursor queryAccountByModule(String moudle) {
        Cursor cursor = null;
        if (moudle != null) {
            cursor = mContext.getContentResolver().query(
                    ContactsProvider.URI_CONTACT,
                    null,
                    "module = ?",
                    new String[]{moudle},
                    null
            );
        }
        return cursor;
    }

    /**
     * Removes every contact row of the module.
     */
    public void deleteAccount(String module) {
        mContext.getContentResolver().delete(
                ContactsProvider.URI_CONTACT,
                "module = ? ",
                new String[]{module}
        );
    }

    public void deleteAccount(String module, String account) {
        mContext.getContentResolver().delete(
                ContactsProvider.URI_CONTACT,
                "module = ? AND account = ? ",
                new String[]{module, account}
        );
    }

    public void updateAccount(ContentValues values, String where, String[] selectionArgs) {
        mContext.getContentResolver().update(
                ContactsProvider.URI_CONTACT,
                values,
                where,
                selectionArgs
        );
    }

    /**
     * Writes every column built by getContentValues, so fields left null on the account overwrite
     * stored values with null.
     */
    public void updateAccount(ChatAccount account, String where, String[] selectionArgs) {
        ContentValues values = getContentValues(account);
        mContext.getContentResolver().update(
                ContactsProvider.URI_CONTACT,
                values,
                where,
                selectionArgs
        );
    }

    /**
     * Replaces all "family" contacts with the given list; a null or empty list just leaves none.
     */
    public void resetFamilyNumbers(List<FamilyNumberBean> familyNumberBeans) {
        // Deletion runs first and unconditionally, so a missing login account below still empties
        // the family rows.
        deleteAccount("family");
        if (familyNumberBeans != null && !familyNumberBeans.isEmpty()) {
            String from = NurseApplication.getInstance().getLoginAccount();
            if (from != null) {
                for (FamilyNumberBean bean : familyNumberBeans) {
                    if (bean != null && !StringUtil.isNull(bean.getKinsfolkPhone())) {
                        String time = null;
                        String subject = null;
                        String body = null;
                        // Pulls the latest message with this number so the rebuilt contact keeps
                        // its preview; with none, time, type and content stay null.
                        Cursor cursor = queryMessage(from, bean.getKinsfolkPhone());
                        if (cursor.moveToNext()) {
                            time = cursor.getString(cursor.getColumnIndex("time"));
                            subject = cursor.getString(cursor.getColumnIndex("subject"));
                            body = cursor.getString(cursor.getColumnIndex("body"));
                        }
                        cursor.close();
                        ChatAccount account = new ChatAccount("family", bean.getKinsfolkPhone(), bean.getKinsfolkName());
                        account.setTime(time);
                        account.setType(subject);
                        account.setContent(body);
                        // Entries with a null bean or empty phone are skipped, so the saved count
                        // can be lower than the list size.
                        saveAccount(account);

                        // Fired per contact after the insert, so the async update below has a row
                        // to patch.
                        getHeadPhoto(bean.getKinsfolkPhone());
                    }
                }
            }
        }
    }

    /**
     * Async avatar lookup; the reply is a JSON array of image beans and failures are ignored.
     */
    private void getHeadPhoto(String phone){
        HttpUtils.getInstance().downLoadPicture(30007,phone,"head", new HttpRequestCallBack() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpSuccess(String info) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<DownLoadImageBean>>() {
                }.getType();
                ArrayList<DownLoadImageBean> data = gson.fromJson(info, type);
                if (data == null || data.size() == 0) {
                    return;
                }

                // Only the last entry in the array is used.
                DownLoadImageBean downLoadImageBean = data.get(data.size() - 1);
                if (downLoadImageBean != null) {
                    // Drops the first character of the image path before joining it to the server
                    // URL, e.g. "/img/a.jpg" becomes server URL + "img/a.jpg".
                    String imgLink = downLoadImageBean.getImageUrl().substring(1);
                    String photoUrl = Common.getServerUrl() + imgLink;
                    ContentValues contentValues=new ContentValues();
                    contentValues.put("avatar",photoUrl);
                    // Keyed on account alone, so every row with this phone gets the avatar
                    // whatever its module.
                    updateAccount(contentValues,"account = ?", new String[]{phone});
                }
            }

            @Override
            public void onHttpFailure(String msg) {

            }

            @Override
            public void onHttpFailure(String msg, boolean isShowDialog) {

            }
        });
    }

    @NonNull
    private ContentValues getContentValues(ChatAccount account) {
        ContentValues values = new ContentValues();
        values.put("module", account.getMoudle());
        values.put("account", account.getName());
        values.put("avatar", account.getAvatar());
        values.put("nickname", account.getNickname());
        values.put("time", account.getTime());
        values.put("content", account.getContent());
        values.put("type", account.getType());
        values.put("team_id", account.getTeamId());
        values.put("isvalid", Integer.valueOf(account.getIsValid()));
        values.put("tid", account.getTid());
        LogUtil.e("IMManager", "save -- "+account.getNickname() + " / " + account.getTid());
        return values;
    }

    /**
     * 保存收到的单聊消息（群消息由群会话界面处理），附件记下其下载地址
     */
    public void saveReceiveMessages(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                // Text messages carry no attachment, so fileUrl is stored as null for them.
                FileAttachment attachment = (FileAttachment) message.getAttachment();
                saveMessage(message.getSessionId(), false, message.getMsgType().name(), message.getContent(),
                        attachment == null ? null : attachment.getUrl());
            }
        }
    }

    /**
     * 保存与联系人 account 的一条消息：写入聊天记录，更新联系人的最新消息和未读数，广播
     * broadcast_action_send_msg / broadcast_action_receive_msg（message_account 为该联系人）。
     * 收到的消息不在聊天界面上显示时发出通知，点开进入与该联系人的聊天。不是联系人的账号不保存。
     */
    public void saveMessage(String account, boolean send, String subject, String body, String fileUrl) {
        // An account with no contact row ends the call here, before anything is written or
        // broadcast.
        Cursor cursor = queryAccount(account);
        if (!cursor.moveToNext()) {
            cursor.close();
            return;
        }
        ChatAccount chatAccount = Common.getChatAccount(cursor);
        cursor.close();
        String self = NurseApplication.getInstance().getLoginAccount();
        // One timestamp with milliseconds is used for both the message row and the contact
        // preview, so they match.
        String time = DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Sent messages reset the unread count to 0; received ones get the count from
        // getChildUnReadCount.
        int count = send ? 0 : getChildUnReadCount(account);

        ContentValues values = new ContentValues();
        values.put("module", chatAccount.getMoudle());
        values.put("from_account", send ? self : account);
        values.put("to_account", send ? account : self);
        values.put("subject", subject);
        values.put("body", body);
        values.put("file_url", fileUrl);
        values.put("time", time);
        mContext.getContentResolver().insert(ChatProvider.URI_SMS, values);

        ContentValues contact = new ContentValues();
        contact.put("time", time);
        contact.put("type", subject);
        contact.put("content", body);
        // Overwrites the stored count instead of adding, since getUnReadCount already read and
        // raised it.
        contact.put("count", count);
        updateAccount(contact, "account = ?", new String[]{account});

        Intent intent = new Intent(send ? "broadcast_action_send_msg" : "broadcast_action_receive_msg");
        intent.putExtra("message_account", chatAccount);
        mContext.sendBroadcast(intent);
        // Count is above zero only for a received message when its conversation is not open, so
        // only those raise a notification.
        if (count > 0) {
            // Image and audio messages show a bracketed label instead of their body.
            notifyMessage(chatAccount, "image".equals(subject) ? "[图片]" : "audio".equals(subject) ? "[语音]" : body);
        }
    }

    /**
     * Posts one notification per contact: the account name's hash is both the request code and the
     * notification id, so a newer message replaces the older notification and FLAG_UPDATE_CURRENT
     * refreshes the extra.
     */
    private void notifyMessage(ChatAccount account, String text) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext, DetailsChatsActivity.class);
        intent.putExtra("message_account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, account.getName().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // Android O and later require a channel; creating it again with the same id is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(account.getNickname())
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(account.getName().hashCode(), builder.getNotification());
    }

    /**
     * Sums the count column over all contacts of the module; no rows gives 0.
     */
    public int getGroupUnReadCount(String module) {
        int unReadCount = 0;
        Cursor cursor = mContext.getContentResolver().query(ContactsProvider.URI_CONTACT, null,
                "module = ?", new String[]{module}, null);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            unReadCount = unReadCount + count;
        }
        cursor.close();
        return unReadCount;
    }

    private int getChildUnReadCount(String account) {
        // Returns 0 only when the chat screen is on top and its open conversation is this account;
        // otherwise the stored count plus one.
        if (DetailsChatsActivity.class.getName().equals(Common.getTopActivity(mContext))) {
            if (account.equals(NurseApplication.getInstance().getChattingAccount())) {
                return 0;
            } else {
                return getUnReadCount(account);
            }
        } else {
            return getUnReadCount(account);
        }
    }

    /**
     * Reads the stored count and adds one for the new message, e.g. stored 2 gives 3; a missing
     * row gives 1.
     */
    private int getUnReadCount(String account) {
        int unReadCount = 0;
        Cursor child = queryAccount(account);
        if (child.moveToNext()) {
            int count = child.getInt(child.getColumnIndex("count"));
            unReadCount = count;
        }
        child.close();
        unReadCount ++;
        return unReadCount;
    }
}
