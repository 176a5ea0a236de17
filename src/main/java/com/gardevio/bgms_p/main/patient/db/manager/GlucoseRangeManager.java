/*
 * Stores glucose target ranges in glucose_range_table, one row per type_code with a minimum and a
 * maximum, and reads single values back. saveGlucoseRanges only appends rows, so a type saved
 * twice has two rows and getValue reads whichever the query returns first; deleteGlucoseRanges
 * empties the table. getMinValue and getMaxValue both go through getValue and fall back to fixed
 * defaults when no row matches.
 */
package com.gardevio.bgms_p.main.patient.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardevio.bgms_p.common.db.SuperDBManager;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetBean;

import java.util.List;

public class GlucoseRangeManager extends SuperDBManager {

    private static final String TAG = "glucose_range";

    public GlucoseRangeManager(Context context) {
        super(context);
    }

    /**
     * Returns true only when at least one row was removed, so clearing an already empty table
     * reports false even though nothing failed.
     */
    public boolean deleteGlucoseRanges() {
        int count = mDB.getWritableDatabase().delete("glucose_range_table", null, null);

        LogUtil.e(TAG, "delete talbe [glucose_range_table]  --- " + (count > 0));

        return count > 0;
    }

    public void saveGlucoseRanges(List<MyBloodSugarControlTargetBean> list) {
        if (list == null) {
            return;
        }

        // A null list returns above without opening the database; an empty list opens it and
        // commits an empty transaction.
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            // The batch is all-or-nothing: setTransactionSuccessful is reached only if no
            // exception leaves the loop, for example from a null bean, and otherwise
            // endTransaction rolls back every insert.
            db.beginTransaction();

            for (MyBloodSugarControlTargetBean bean : list) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("type_code", bean.getSubTargetType());
                mContentValues.put("min_value", bean.getMinValue());
                mContentValues.put("max_value", bean.getMaxValue());
                db.insert("glucose_range_table", null, mContentValues);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (mDB != null) {
                mDB.close();
            }
        }
    }

    public float getMinValue(String typeCode) {
        String temp = getValue(typeCode, "min_value");
        // Example: no row for the type code gives 4.4f, and a stored "3.9" gives 3.9f; a stored
        // text that is not a number makes Float.valueOf throw.
        return temp == null ? 4.4f : Float.valueOf(temp);
    }

    public float getMaxValue(String typeCode) {
        String temp = getValue(typeCode, "max_value");
        return temp == null ? 10.0f : Float.valueOf(temp);
    }

    /**
     * Returns the requested column of the first row whose type_code matches, as a string, or null
     * when no row matches or that column holds NULL.
     */
    private String getValue(String typeCode, String key) {
        String value = null;
        SQLiteDatabase db = mDB.getWritableDatabase();

        String[] columns = new String[]{key};
        String selection = "type_code = ? ";
        String[] selectionArgs = new String[]{typeCode};
        Cursor cursor = db.query("glucose_range_table", columns, selection, selectionArgs, null, null, null);

        if (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex(key);
            value = cursor.getString(columnIndex);
        }

        cursor.close();
        db.close();

        return value;
    }
}
