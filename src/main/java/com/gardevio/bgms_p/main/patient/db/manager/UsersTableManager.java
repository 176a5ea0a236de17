/*
 * Keeps a short list of user names and role ids in user_table, each with an updata_time stamp
 * written at insert or update. insertData caps the table at three rows by evicting the oldest row
 * before adding a name not yet stored, and refreshes the stamp of a name already present. getDatas
 * lists names newest first. The helpers getCount, selectOne, delete and upData open databases from
 * mDB without closing the database or mDB; insertData closes both when it ends.
 */
package com.gardevio.bgms_p.main.patient.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.gardevio.bgms_p.common.db.DataBaseUtil;
import com.gardevio.bgms_p.common.db.SuperDBManager;
import com.gardevio.bgms_p.common.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class UsersTableManager extends SuperDBManager {

    public UsersTableManager(Context context) {
        super(context);
    }

    /**
     * Returns -1 when the query fails.
     */
    public int getCount() {
        // count stays -1 only when the query throws, because a count(*) query always returns one
        // row, even on an empty table.
        int count = -1;
        String sql = "select count(*) from user_table";
        try {
            Cursor cursor = mDB.getReadableDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<String> getDatas() {
        List<String> data = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDB.getReadableDatabase();
            // updata_time is text in the pattern yyyy-MM-dd HH:mm:ss.SSS; its zero-padded fields
            // run from year down to milliseconds, so string order matches time order and desc puts
            // the newest name first.
            String sql = "select * from user_table order by updata_time desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                data.add(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db, mDB);
        }
        return data;
    }

    /**
     * Evicts the oldest row first when a new name comes and three or more rows exist, then updates
     * the name if present or inserts it.
     */
    public void insertData(String userName, String roleId) {
        SQLiteDatabase db = null;
        try {
            db = mDB.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = getContentValues(userName, roleId);

            // Only a new user evicts the oldest row; re-saving an existing user adds no row.
            if (!selectOne(userName) && getCount() >= 3) {
                delete();
            }
            // selectOne is asked again, so a name is updated only if it already existed and
            // inserted otherwise; the eviction above never removes a name that is about to be
            // inserted.
            if (selectOne(userName)) {
                upData(userName, roleId);
            } else {
                db.insert("user_table", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            // closeDB runs after endTransaction, so the transaction is finished before the
            // database and mDB are closed.
            closeDB(null, db, mDB);
        }
    }

    @NonNull
    private ContentValues getContentValues(String userName, String roleId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_name", userName);
        contentValues.put("role_id", roleId);
        // Both insert and update go through here, so each write refreshes updata_time and moves
        // that user to the front of getDatas.
        contentValues.put("updata_time", DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss" + ".SSS"));
        return contentValues;
    }

    public void delete() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDB.getWritableDatabase();

            String userName = "";
            String updata_time = "";

            // oldest entry first
            String sql = "select * from user_table order by updata_time limit 1";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                userName = cursor.getString(cursor.getColumnIndex("user_name"));
                updata_time = cursor.getString(cursor.getColumnIndex("updata_time"));
            }

            // The row is matched on both name and time; every row that shares both values is
            // removed.
            db.delete(
                    "user_table",
                    "user_name = ? and updata_time = ?",
                    new String[]{userName, updata_time});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed here; the database and mDB stay open, unlike in getDatas.
            closeDB(cursor, null, null);
        }
    }

    /**
     * Closes each argument that is not null, in the order cursor, database, helper, so callers
     * pass null for anything they want kept open.
     */
    public void closeDB(Cursor cursor, SQLiteDatabase db, DataBaseUtil mDB) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        if (mDB != null) {
            mDB.close();
        }

    }

    /**
     * Returns true when at least one row has this exact user_name, and false when none does or the
     * query throws.
     */
    public boolean selectOne(String userName) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDB.getReadableDatabase();
            String sql = "select * from user_table where user_name = ?";
            cursor = db.rawQuery(
                    sql,
                    new String[]{
                            userName
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Whether a row exists is decided in finally by moving the cursor, since the try
                // only opens the query.
                flag = cursor.moveToNext();
            }
            closeDB(cursor, null, null);
        }

        return flag;
    }

    /**
     * Rewrites role_id and updata_time for every row with this name.
     */
    public boolean upData(String userName, String roleId) {
        int count = -1;

        try {
            SQLiteDatabase db = mDB.getWritableDatabase();
            ContentValues values = getContentValues(userName, roleId);
            count = db.update("user_table", values, "user_name = ?", new String[]{userName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true only when the update threw before count was assigned; a completed update
        // returns false, even one that changed no rows.
        return count == -1;
    }
}
