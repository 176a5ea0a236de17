/*
 * Binds TableProvider to t_chat under its own authority. Queries, inserts and change notifications
 * for chats all use URI_SMS, whatever path the caller passes.
 */
package com.gardevio.bgms_p.main.patient.provider;

import android.net.Uri;

import com.gardevio.bgms_p.main.patient.db.table.ChatTable;

/**
 * 聊天记录的 ContentProvider，数据保存在 patient_db 的 t_chat 表中。
 */
public class ChatProvider extends TableProvider {

    public static final String AUTHORITY = "com.gardevio.bgms_p.provider.Chats";
    public static final Uri URI_SMS = Uri.parse("content://" + AUTHORITY + "/sms");

    public ChatProvider() {
        super(ChatTable.TABLE_NAME, URI_SMS);
    }
}
