/*
 * Binds TableProvider to t_contact under its own authority, so resolver calls read and write
 * contacts and observers registered on URI_CONTACT hear of each change.
 */
package com.gardevio.bgms_p.main.patient.provider;

import android.net.Uri;

import com.gardevio.bgms_p.main.patient.db.table.ContactTable;

/**
 * 聊天联系人的 ContentProvider，数据保存在 patient_db 的 t_contact 表中。
 */
public class ContactsProvider extends TableProvider {

    public static final String AUTHORITY = "com.gardevio.bgms_p.provider.Contacts";
    public static final Uri URI_CONTACT = Uri.parse("content://" + AUTHORITY + "/contact");

    public ContactsProvider() {
        super(ContactTable.TABLE_NAME, URI_CONTACT);
    }
}
