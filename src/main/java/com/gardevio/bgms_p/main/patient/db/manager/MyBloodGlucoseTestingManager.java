/*
 * Keeps a blood glucose testing scheme in my_bg_testing, one row per bean with its type, weekday,
 * selected flag and daytime. insertData only appends, so replacing a scheme needs deleteTable
 * first. selectDatas reads every row back into beans, and selectOneData finds one row by all four
 * field values, which also yields its _id. Each method opens its database from mDB and closes both
 * the database and mDB in its finally block, so nothing stays open between calls.
 */
package com.gardevio.bgms_p.main.patient.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardevio.bgms_p.common.db.SuperDBManager;
import com.gardevio.bgms_p.main.patient.bean.MyBloodGlucoseTestingSchemeBean;

import java.util.ArrayList;
import java.util.List;

public class MyBloodGlucoseTestingManager extends SuperDBManager {

    public MyBloodGlucoseTestingManager(Context context) {
        super(context);
    }

    /**
     * 删除表数据
     */
    public void deleteTable() {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            // Removes every row but keeps the table; an exception is printed and swallowed, so the
            // caller gets no sign that it failed.
            String sql = "delete from my_bg_testing";
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (mDB != null) {
                mDB.close();
            }
        }
    }

    /**
     * 添加数据
     */
    public void insertData(List<MyBloodGlucoseTestingSchemeBean> list) {
        // A null list returns without touching the database, while an empty list still opens it
        // and commits an empty transaction.
        if (list == null) {
            return;
        }

        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            // setTransactionSuccessful runs only if no exception leaves the loop; otherwise
            // endTransaction in the finally block rolls back all rows of this batch.
            db.beginTransaction();

            for (MyBloodGlucoseTestingSchemeBean bean : list) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("bg_type", bean.getTestType());
                mContentValues.put("bg_week", bean.getTestWeekday());
                mContentValues.put("bg_select", bean.getIsTest());
                mContentValues.put("bg_time", bean.getTestDaytime());
                db.insert("my_bg_testing", null, mContentValues);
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

    /**
     * 查询所有数据
     */
    public List<MyBloodGlucoseTestingSchemeBean> selectDatas() {
        // The result is an empty list, never null, when the table has no rows or the query throws;
        // the select has no ORDER BY, so row order is whatever SQLite returns.
        List<MyBloodGlucoseTestingSchemeBean> datas = new ArrayList<MyBloodGlucoseTestingSchemeBean>();
        SQLiteDatabase db = mDB.getReadableDatabase();
        try {
            String sql = "select * from my_bg_testing";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                MyBloodGlucoseTestingSchemeBean bean = new MyBloodGlucoseTestingSchemeBean();
                bean.setIsTest(cursor.getString(cursor.getColumnIndex("bg_select")));
                bean.setTestDaytime(cursor.getString(cursor.getColumnIndex("bg_time")));
                bean.setTestType(cursor.getString(cursor.getColumnIndex("bg_type")));
                // bg_week is read back as an int while the other scheme fields are strings; _id is
                // not written by insertData and is read from the table's own column.
                bean.setTestWeekday(cursor.getInt(cursor.getColumnIndex("bg_week")));
                bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                datas.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (mDB != null) {
                mDB.close();
            }
        }
        return datas;
    }

    /**
     * 查询单条数据
     */
    public MyBloodGlucoseTestingSchemeBean selectOneData(MyBloodGlucoseTestingSchemeBean upBean) {
        // When no row matches or the query throws, this fresh bean comes back with no fields set,
        // never null, so a missing match shows only in its unset fields.
        MyBloodGlucoseTestingSchemeBean bean = new MyBloodGlucoseTestingSchemeBean();
        SQLiteDatabase db = mDB.getReadableDatabase();
        try {
            String sql = "select * from my_bg_testing where bg_select = ? and bg_time = ? and bg_type = ? and bg_week= ? ";
            // rawQuery binds every argument as a string, so the int weekday is turned into text by
            // appending ""; weekday 3 binds "3". All four values must match for a row to be found.
            Cursor cursor = db.rawQuery(sql, new String[]{upBean.getIsTest(), upBean.getTestDaytime(), upBean.getTestType(), upBean.getTestWeekday() + ""});
            // Only the first matching row is used; further duplicates are ignored.
            if (cursor.moveToNext()) {
                bean.setTestWeekday(cursor.getInt(cursor.getColumnIndex("bg_week")));
                bean.setTestType(cursor.getString(cursor.getColumnIndex("bg_type")));
                bean.setTestDaytime(cursor.getString(cursor.getColumnIndex("bg_time")));
                bean.setIsTest(cursor.getString(cursor.getColumnIndex("bg_select")));
                bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (mDB != null) {
                mDB.close();
            }
        }
        return bean;
    }
}
