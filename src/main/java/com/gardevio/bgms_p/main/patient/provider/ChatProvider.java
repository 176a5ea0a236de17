package com.gardevio.bgms_p.main.patient.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gardevio.bgms_p.common.db.DataBaseUtil;
import com.gardevio.bgms_p.main.patient.db.table.ChatTable;

/**
 * 聊天记录的 ContentProvider，数据保存在 patient_db 的 t_chat 表中；每次修改都会通知 URI_SMS 的观察者。
 */
public class ChatProvider extends ContentProvider {

    public static final String AUTHORITY = "com.gardevio.bgms_p.provider.Chats";
    public static final Uri URI_SMS = Uri.parse("content://" + AUTHORITY + "/sms");

    private static final int SMS = 1;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "sms", SMS);
    }

    private DataBaseUtil mDB;

    @Override
    public boolean onCreate() {
        mDB = new DataBaseUtil(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".sms";
    }

    /**
     * sortOrder is passed through as the ORDER BY text, so callers may append a LIMIT, e.g.
     * "time DESC LIMIT 1".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getReadableDatabase();
        Cursor cursor = db.query(ChatTable.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets CursorAdapter/requery users be told about later changes.
        cursor.setNotificationUri(getContext().getContentResolver(), URI_SMS);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        long id = db.insert(ChatTable.TABLE_NAME, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(URI_SMS, null);
        return ContentUris.withAppendedId(URI_SMS, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = db.delete(ChatTable.TABLE_NAME, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(URI_SMS, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = db.update(ChatTable.TABLE_NAME, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(URI_SMS, null);
        }
        return count;
    }

    private void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != SMS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
