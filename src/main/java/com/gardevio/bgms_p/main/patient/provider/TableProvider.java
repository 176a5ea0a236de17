/*
 * Maps every ContentResolver call onto one table of the patient database, using the table and URI
 * fixed by the subclass. The incoming URI is ignored. onCreate opens the DataBaseUtil helper
 * shared by the other methods, and query registers its cursor on the same URI that writes notify.
 */
package com.gardevio.bgms_p.main.patient.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.gardevio.bgms_p.common.db.DataBaseUtil;

/**
 * patient_db 中一张表的 ContentProvider；每次修改都会通知该表 URI 的观察者。
 * query 的 sortOrder 原样作为 ORDER BY，调用方可追加 LIMIT，如 "time DESC LIMIT 1"。
 */
public abstract class TableProvider extends ContentProvider {

    private final String mTable;
    private final Uri mUri;
    private DataBaseUtil mDB;

    protected TableProvider(String table, Uri uri) {
        mTable = table;
        mUri = uri;
    }

    @Override
    public boolean onCreate() {
        mDB = new DataBaseUtil(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // For ChatProvider this yields
        // vnd.android.cursor.dir/vnd.com.gardevio.bgms_p.provider.Chats.t_chat. It always reports
        // a directory type, because single-row URIs are not told apart.
        return "vnd.android.cursor.dir/vnd." + mUri.getAuthority() + "." + mTable;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // uri is never parsed, so a row id appended to it does not narrow the query; pass the row
        // in selection instead.
        Cursor cursor = mDB.getReadableDatabase().query(mTable, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering on mUri, the URI every write notifies, lets holders of this cursor reload
        // after inserts, updates and deletes.
        cursor.setNotificationUri(getContext().getContentResolver(), mUri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDB.getWritableDatabase().insert(mTable, null, values);
        // insert returns -1 when SQLite rejects the row, so the method returns null and notifies
        // no one.
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(mUri, null);
        return ContentUris.withAppendedId(mUri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return changed(mDB.getWritableDatabase().delete(mTable, selection, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return changed(mDB.getWritableDatabase().update(mTable, values, selection, selectionArgs));
    }

    /**
     * Notifies only when at least one row changed, so a delete or update that matched nothing does
     * not wake observers.
     */
    private int changed(int count) {
        if (count > 0) {
            getContext().getContentResolver().notifyChange(mUri, null);
        }
        return count;
    }
}
