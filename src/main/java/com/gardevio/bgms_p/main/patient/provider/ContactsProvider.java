package com.gardevio.bgms_p.main.patient.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gardevio.bgms_p.common.db.DataBaseUtil;
import com.gardevio.bgms_p.main.patient.db.table.ContactTable;

/**
 * 聊天联系人的 ContentProvider，数据保存在 patient_db 的 t_contact 表中；每次修改都会通知 URI_CONTACT 的观察者。
 */
public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.gardevio.bgms_p.provider.Contacts";
    public static final Uri URI_CONTACT = Uri.parse("content://" + AUTHORITY + "/contact");

    private static final int CONTACT = 1;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "contact", CONTACT);
    }

    private DataBaseUtil mDB;

    @Override
    public boolean onCreate() {
        mDB = new DataBaseUtil(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".contact";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getReadableDatabase();
        Cursor cursor = db.query(ContactTable.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets CursorAdapter/requery users be told about later changes.
        cursor.setNotificationUri(getContext().getContentResolver(), URI_CONTACT);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        long id = db.insert(ContactTable.TABLE_NAME, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(URI_CONTACT, null);
        return ContentUris.withAppendedId(URI_CONTACT, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = db.delete(ContactTable.TABLE_NAME, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(URI_CONTACT, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = db.update(ContactTable.TABLE_NAME, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(URI_CONTACT, null);
        }
        return count;
    }

    private void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != CONTACT) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
