/*
 * Stores routine check results in one flat table in which each row holds a single check item
 * together with its check group's name and type and the exam time and week it belongs to.
 * insertCommonItem flattens the three-level tree MyCommonBean → CheckItemBean → CheckContentBean
 * into those rows. selectCommonItemDatas rebuilds the lower two levels for one exam time by
 * sorting rows into five buckets keyed on exam type. selectCommonItem lists time and week per row,
 * updateCommonItem rewrites one item's value for a given time, and deleteCommonItem empties the
 * table.
 */
package com.gardevio.bgms_p.main.patient.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardevio.bgms_p.common.db.SuperDBManager;
import com.gardevio.bgms_p.main.patient.bean.CheckContentBean;
import com.gardevio.bgms_p.main.patient.bean.CheckItemBean;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;
import com.gardevio.bgms_p.main.patient.db.table.MyCommonItemInfoTable;

import java.util.ArrayList;
import java.util.List;

public class MyCommonItemInfoTableManager extends SuperDBManager {

    public MyCommonItemInfoTableManager(Context context) {
        super(context);
    }

    /**
     * 查询我的常规检查项目
     */
    public List<MyCommonBean> selectCommonItem() {
        // Yields one MyCommonBean per stored row rather than per exam time, so a time stored with
        // three check items appears three times with the same time and week.
        List<MyCommonBean> datas = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = mDB.getReadableDatabase();
        try {
            // Only the time and week columns are selected, so beans built here carry no check
            // groups.
            String sql = "select " + MyCommonItemInfoTable.EXAM_TIME + "," + MyCommonItemInfoTable.EXAM_WEEK + " from " + MyCommonItemInfoTable.TABLE_NAME;
            cursor = db.rawQuery(sql, null);

            // An empty table leaves datas empty; the returned list is never null.
            while (cursor.moveToNext()) {
                MyCommonBean data = new MyCommonBean();
                data.setExamTime(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TIME)));
                data.setWeek(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_WEEK)));

                datas.add(data);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
            mDB.close();
        }
        return datas;
    }

    /**
     * 查询详细数据
     */
    public List<CheckItemBean> selectCommonItemDatas(String time) {
        // Rebuilds the check groups of one exam time: each row becomes a CheckContentBean and is
        // put into one of five groups by its exam type.
        List<CheckItemBean> datas = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = mDB.getReadableDatabase();
        try {

            // The time is bound as a query argument, so it is compared as text against the stored
            // exam time.
            String sql = "select * from " + MyCommonItemInfoTable.TABLE_NAME + " where " + MyCommonItemInfoTable.EXAM_TIME + " = ?";
            cursor = db.rawQuery(sql, new String[]{time});

            // Five fixed group beans and lists, one per exam type from examination_01 to
            // examination_05, so their order in the result is fixed by type and not by row order.
            CheckItemBean data0 = new CheckItemBean();
            List<CheckContentBean> list0 = new ArrayList<CheckContentBean>();

            CheckItemBean data1 = new CheckItemBean();
            List<CheckContentBean> list1 = new ArrayList<CheckContentBean>();

            CheckItemBean data2 = new CheckItemBean();
            List<CheckContentBean> list2 = new ArrayList<CheckContentBean>();

            CheckItemBean data3 = new CheckItemBean();
            List<CheckContentBean> list3 = new ArrayList<CheckContentBean>();

            CheckItemBean data4 = new CheckItemBean();
            List<CheckContentBean> list4 = new ArrayList<CheckContentBean>();

            while (cursor.moveToNext()) {

                // Each row supplies the item's type, value, unit, name and id; the group fields
                // are read only inside the matching case below.
                CheckContentBean data = new CheckContentBean();
                data.setExamItem(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_ITEM_TYPE)));
                data.setExamValue(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_ITEM_VALUE)));
                data.setExamUnit(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_ITEM_UNIT)));
                data.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_ITEM_NAME)));
                data.setExamId(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_ITEM_ID)));
                // A row whose exam type is none of the five listed values falls through every case
                // and is dropped. A NULL exam type makes the switch throw, and the catch then
                // returns datas still empty, because the groups are added only after the loop.
                switch (cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE))) {
                    case "examination_01":
                        // The group name and type are written again for every row of that type, so
                        // the last matching row decides them; a type with no rows keeps these
                        // fields unset.
                        data0.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_NAME)));
                        data0.setExamType(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE)));
                        list0.add(data);
                        break;
                    case "examination_02":
                        data1.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_NAME)));
                        data1.setExamType(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE)));
                        list1.add(data);
                        break;
                    case "examination_03":
                        data2.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_NAME)));
                        data2.setExamType(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE)));
                        list2.add(data);
                        break;
                    case "examination_04":
                        data3.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_NAME)));
                        data3.setExamType(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE)));
                        list3.add(data);
                        break;
                    case "examination_05":
                        data4.setExamName(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_NAME)));
                        data4.setExamType(cursor.getString(cursor.getColumnIndex(MyCommonItemInfoTable.EXAM_TYPE)));
                        list4.add(data);
                        break;
                }
            }
            // Lists are attached after the loop, so a type with no rows still gets an empty list,
            // never null.
            data0.setList(list0);
            data1.setList(list1);
            data2.setList(list2);
            data3.setList(list3);
            data4.setList(list4);

            // After a successful loop the result always has exactly five entries, even when no row
            // matched the time; callers should check each group's list rather than the result
            // size.
            datas.add(data0);
            datas.add(data1);
            datas.add(data2);
            datas.add(data3);
            datas.add(data4);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
            mDB.close();
        }
        return datas;
    }

    /**
     * 插入我的常规检查项目数据
     */
    public void insertCommonItem(List<MyCommonBean> list) {
        // Writes one row per CheckContentBean, repeating its group's and its parent bean's fields
        // on every row. Example: one MyCommonBean with two groups of three and two items writes
        // five rows that all share the same time and week.
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            // A null list or null nested list throws inside the try, so the catch runs and
            // endTransaction rolls back every row of this call.
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                // One ContentValues object is reused across inserts; this holds up because every
                // insert overwrites all nine keys before the insert call.
                ContentValues values = new ContentValues();
                List<CheckItemBean> list_check = list.get(i).getList();

                for (int j = 0; j < list_check.size(); j++) {
                    List<CheckContentBean> list_check_content = list_check.get(j).getList();

                    for (int k = 0; k < list_check_content.size(); k++) {
                        values.put(MyCommonItemInfoTable.EXAM_TIME, list.get(i).getExamTime());
                        values.put(MyCommonItemInfoTable.EXAM_WEEK, list.get(i).getWeek());

                        values.put(MyCommonItemInfoTable.EXAM_NAME, list_check.get(j).getExamName());
                        values.put(MyCommonItemInfoTable.EXAM_TYPE, list_check.get(j).getExamType());

                        values.put(MyCommonItemInfoTable.EXAM_ITEM_ID, list_check_content.get(k).getExamId());
                        values.put(MyCommonItemInfoTable.EXAM_ITEM_NAME, list_check_content.get(k).getExamName());
                        values.put(MyCommonItemInfoTable.EXAM_ITEM_TYPE, list_check_content.get(k).getExamItem());
                        values.put(MyCommonItemInfoTable.EXAM_ITEM_UNIT, list_check_content.get(k).getExamUnit());
                        values.put(MyCommonItemInfoTable.EXAM_ITEM_VALUE, list_check_content.get(k).getExamValue());

                        // The insert result is not checked, so a rejected row is skipped silently
                        // while the rest of the batch still commits.
                        db.insert(MyCommonItemInfoTable.TABLE_NAME, null, values);
                    }
                }
            }
            // Reached only when all loops finish without an exception; only then does
            // endTransaction keep the inserted rows.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
                mDB.close();
            }
        }
    }

    public void deleteCommonItem() {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            // Deletes all rows for every exam time, not just one.
            String sql = "delete from " + MyCommonItemInfoTable.TABLE_NAME;
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 修改数据
     */
    public void updateCommonItem(String value, String key, String time) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(MyCommonItemInfoTable.EXAM_ITEM_VALUE, value);
            // Updates every row whose item type equals key and whose exam time equals time, so
            // duplicate item types under one time all get the new value.
            db.update(MyCommonItemInfoTable.TABLE_NAME, values, MyCommonItemInfoTable.EXAM_ITEM_TYPE + " = ? and " + MyCommonItemInfoTable.EXAM_TIME + " = ?", new String[]{key, time});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


}
