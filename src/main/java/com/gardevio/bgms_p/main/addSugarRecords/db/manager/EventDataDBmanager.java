/*
 * Reads and writes event entries for glucose records in the SQLite tables that EventDataTable and
 * EventTable define. EventTable acts as a catalogue of event items, while EventDataTable holds
 * entries that link an item's content code to a glucose_id, with a count and an up_load flag. Most
 * queries join the two on the content code, in one direction or the other. Every method that opens
 * a database itself ends by closing the cursor, the database and the inherited mDB through
 * closeDB; queryEvent(String) is the exception. Failures are printed and swallowed, so reads
 * return whatever list was built and writes report nothing.
 */
package com.gardevio.bgms_p.main.addSugarRecords.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardevio.bgms_p.common.db.SuperDBManager;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpLoadEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.EventDataTable;
import com.gardevio.bgms_p.main.addSugarRecords.db.EventTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDataDBmanager extends SuperDBManager {

    public static final String TAG = "EventDataDBmanager";

    public EventDataDBmanager(Context context) {
        super(context);
    }

    /**
     * Inserts one entry: the bean's code goes to content, its parent code to event_sub_type and
     * its name to content_name. Time is left unset, and up_load becomes "0" when the bean carries
     * none. No check is made for an existing entry with the same glucose_id and content, so
     * saveDownloadEventList deletes that entry first.
     */
    public void saveEvent(BaseEvent bean) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EventDataTable.GLUCOSE_ID, bean.getGlucoseId());
        values.put(EventDataTable.EVENT_TYPE, bean.getEventType());
        values.put(EventDataTable.CONTENT, bean.getBcode());
        values.put(EventDataTable.COUNT, bean.getCount());
        values.put(EventDataTable.EVENT_SUB_TYPE, bean.getParentCode());
        values.put(EventDataTable.CONTENT_NAME, bean.getBname());
        values.put(EventDataTable.UNIT, bean.getUnit());
        if (StringUtil.isNull(bean.getUpLoad())){
            values.put(EventDataTable.UP_LOAD, "0");
        }else {
            values.put(EventDataTable.UP_LOAD,bean.getUpLoad());
        }

        try {
            db.insert(EventDataTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Overwrites every column except time on the entries whose glucose_id and content match the
     * bean. When no entry matches, nothing is written and no entry is created. An empty up_load is
     * stored as "0" here too, so this update can reset the flag of an entry that was marked "1".
     */
    public void upEvent(BaseEvent bean) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EventDataTable.GLUCOSE_ID, bean.getGlucoseId());
        values.put(EventDataTable.EVENT_TYPE, bean.getEventType());
        values.put(EventDataTable.CONTENT, bean.getBcode());
        values.put(EventDataTable.COUNT, bean.getCount());
        values.put(EventDataTable.EVENT_SUB_TYPE, bean.getParentCode());
        values.put(EventDataTable.CONTENT_NAME, bean.getBname());
        values.put(EventDataTable.UNIT, bean.getUnit());
        if (StringUtil.isNull(bean.getUpLoad())){
            values.put(EventDataTable.UP_LOAD, "0");
        }else {
            values.put(EventDataTable.UP_LOAD,bean.getUpLoad());
        }

        try {
            db.update(EventDataTable.TABLE_NAME, values, EventDataTable.GLUCOSE_ID + " = ? and " + EventDataTable.CONTENT + " = ? "
                    , new String[]{bean.getGlucoseId(), bean.getBcode()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Stamps entries with the current time and the given up_load. If no entry carries glucoseSeqId
     * yet, the update targets entries whose glucose_id is "temp" and moves them to glucoseSeqId.
     * For example, with entries saved under "temp" and none under "42", upEvent("42", "1") turns
     * them into "42" entries flagged "1". When "42" already exists, only its own entries change
     * and the "temp" entries are left alone.
     */
    public void upEvent(String glucoseSeqId, String upLoad) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EventDataTable.GLUCOSE_ID, glucoseSeqId);
        // The time is stored as text with milliseconds. This method is the only place in this
        // class that writes the data table's time column.
        String time = DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        values.put(EventDataTable.TIME, time);
        values.put(EventDataTable.UP_LOAD, upLoad);

        String glucose_id = glucoseSeqId;
        boolean exists = queryEvent(glucoseSeqId);
        if (exists) {
            glucose_id = glucoseSeqId;
        }else {
            glucose_id = "temp";
        }
        try {
            int update = db.update(EventDataTable.TABLE_NAME, values
                    , EventDataTable.GLUCOSE_ID + " = ? ", new String[]{glucose_id});
            LogUtil.i(TAG, "update --- " + update);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Removes the entry for one glucose_id and content code, whatever its upload flag. The row
     * count is only printed, so a bean that matches nothing passes silently.
     */
    public void deleteEvent(BaseEvent bean) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            int delete = db.delete(EventDataTable.TABLE_NAME, EventDataTable.GLUCOSE_ID + " = ? and " + EventDataTable.CONTENT + " = ?",
                    new String[]{bean.getGlucoseId(), bean.getBcode()});
            System.out.println("【delete============】" + delete);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Removes every entry of one glucose_id whose up_load equals the given value. For example,
     * deleteEvent(id, "0") drops the entries flagged "0" and keeps those flagged "1".
     */
    public void deleteEvent(String glucoseSeqId, String upLoad) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            int delete = db.delete(EventDataTable.TABLE_NAME, EventDataTable.GLUCOSE_ID + " = ? and " + EventDataTable.UP_LOAD + " = ?",
                    new String[]{glucoseSeqId, upLoad});
            System.out.println("【delete============】" + delete);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Clears the catalogue table event_table, not the entry table. Every item that
     * queryBaseEventList and selectEvent read is gone until saveBaseEvent adds it again, while
     * stored entries remain.
     */
    public void deleteEvents() {
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            db.delete(EventTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Reads entries by exact sub-type and glucose_id without touching the catalogue, so the name
     * and unit are the ones stored with each entry. It can return the 'other', 'drug_other' and
     * 'sports_other' entries that queryEvents and queryValidEvents leave out.
     */
    public List<BaseEvent> queryOtherEvents(String type, String glucoseId) {
        List<BaseEvent> events = new ArrayList<>();
        SQLiteDatabase db = mDB.getReadableDatabase();
        String sql = "select * from " + EventDataTable.TABLE_NAME + " where " + EventDataTable.EVENT_SUB_TYPE + " = ? " + " and " + EventDataTable.GLUCOSE_ID + " = ? ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{type, glucoseId});
            while (cursor.moveToNext()) {
                BaseEvent event = new BaseEvent();
                event.setBcode(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT)));
                event.setBname(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT_NAME)));
                event.setCount(cursor.getString(cursor.getColumnIndex(EventDataTable.COUNT)));
                event.setEventType(cursor.getString(cursor.getColumnIndex(EventDataTable.EVENT_TYPE)));
                event.setGlucoseId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                event.setParentCode(cursor.getString(cursor.getColumnIndex(EventDataTable.EVENT_SUB_TYPE)));
                event.setUnit(cursor.getString(cursor.getColumnIndex(EventDataTable.UNIT)));
                event.setUpLoad(cursor.getString(cursor.getColumnIndex(EventDataTable.UP_LOAD)));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return events;
    }

    /**
     * Uses the same filter as queryOtherEvents but fills Event objects, and copies no event type,
     * unit or up_load. The count is read with getDouble, which makes SQLite convert the TEXT
     * value, so "1.5" becomes 1.5.
     */
    public List<Event> queryValidOtherEvents(String type, String glucoseId) {
        List<Event> events = new ArrayList<>();
        SQLiteDatabase db = mDB.getReadableDatabase();
        String sql = "select * from " + EventDataTable.TABLE_NAME + " where " + EventDataTable.EVENT_SUB_TYPE + " = ? " + " and " + EventDataTable.GLUCOSE_ID + " = ? ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{type, glucoseId});
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setContent(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT)));
                event.setContentName(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT_NAME)));
                event.setCount(cursor.getDouble(cursor.getColumnIndex(EventDataTable.COUNT)));
                event.setSeqId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                event.setEventSubType(cursor.getString(cursor.getColumnIndex(EventDataTable.EVENT_SUB_TYPE)));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return events;
    }

    /**
     * Returns entries of one event_type and glucose_id, with catalogue details attached. Event
     * type, name and unit exist only in b.*, so they are null for an entry whose content has no
     * catalogue row; up_load and count come from the entry itself.
     */
    public List<BaseEvent> queryEvents(String type, String glucoseId) {
        List<BaseEvent> events = new ArrayList<>();
        SQLiteDatabase db = mDB.getReadableDatabase();
        // b.* is listed first and a cursor resolves a name found twice to its last column, so the
        // content code and sub-type come from the data row even when the catalogue has no match.
        String sql = "select b.*," + "a." + EventDataTable.CONTENT + "," + "a." + EventDataTable.EVENT_SUB_TYPE + ","
                + "a." + EventDataTable.GLUCOSE_ID + "," + "a." + EventDataTable.COUNT
                + "," + "a." + EventDataTable.UP_LOAD + " from " +
                EventDataTable.TABLE_NAME + " a " + "left join " + EventTable.TABLE_NAME + " b on a." + EventDataTable.CONTENT + "=b." + EventTable.CONTENT +
                " where a." + EventDataTable.EVENT_TYPE + " = ? " + " and a." + EventDataTable.GLUCOSE_ID + " = ? " +
                " and a." + EventDataTable.EVENT_SUB_TYPE + " != 'other' and a." + EventDataTable.EVENT_SUB_TYPE + " != 'drug_other' and a." + EventDataTable.EVENT_SUB_TYPE + " != 'sports_other'";
        Cursor cursor = null;
        try {
            // The != conditions also drop entries whose sub-type is NULL, because a comparison
            // with NULL is never true in SQL.
            cursor = db.rawQuery(sql, new String[]{type, glucoseId});
            while (cursor.moveToNext()) {
                BaseEvent event = new BaseEvent();
                event.setBcode(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT)));
                event.setBname(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT_NAME)));
                event.setCount(cursor.getString(cursor.getColumnIndex(EventDataTable.COUNT)));
                event.setEventType(cursor.getString(cursor.getColumnIndex(EventDataTable.EVENT_TYPE)));
                event.setGlucoseId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                event.setParentCode(cursor.getString(cursor.getColumnIndex(EventDataTable.EVENT_SUB_TYPE)));
                event.setUnit(cursor.getString(cursor.getColumnIndex(EventDataTable.UNIT)));
                event.setUpLoad(cursor.getString(cursor.getColumnIndex(EventDataTable.UP_LOAD)));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return events;
    }

    /**
     * Lists every catalogue item of one sub-type and attaches the entry for glucoseId when one
     * exists. Items never recorded for that id come back with a null count, glucose id and
     * up_load. The first placeholder sits inside the subquery and takes glucoseId, and the second
     * takes type, which is why the argument array lists glucoseId first.
     */
    public List<BaseEvent> selectEvent(String type, String glucoseId) {
        SQLiteDatabase db = mDB.getReadableDatabase();
        List<BaseEvent> beans = new ArrayList<>();
        String sql = "select a.*," + "b." + EventDataTable.GLUCOSE_ID + "," + "b." + EventDataTable.COUNT + "," + "b." + EventDataTable.UP_LOAD + " from " + EventTable.TABLE_NAME
                + " a left join (select * from " + EventDataTable.TABLE_NAME + " where " + EventDataTable.GLUCOSE_ID
                + " = ? ) b on a." + EventTable.CONTENT + "=b." + EventDataTable.CONTENT + " where a." + EventTable.EVENT_SUB_TYPE + " = ? ";
        System.out.println("【valid event】" + sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{glucoseId, type});
            while (cursor.moveToNext()) {
                BaseEvent bean = new BaseEvent();
                bean.setBcode(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT)));
                bean.setBname(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT_NAME)));
                bean.setCount(cursor.getString(cursor.getColumnIndex(EventDataTable.COUNT)));
                bean.setEventType(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_TYPE)));
                bean.setGlucoseId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                bean.setParentCode(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_SUB_TYPE)));
                bean.setUnit(cursor.getString(cursor.getColumnIndex(EventTable.UNIT)));
                bean.setUpLoad(cursor.getString(cursor.getColumnIndex(EventDataTable.UP_LOAD)));
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return beans;
    }

    /**
     * Returns catalogue items of one event_type, not sub-type, that have an entry for glucoseId
     * flagged '0'. Because the WHERE clause tests b, items with no entry are dropped, so unlike
     * the two-argument selectEvent this returns only recorded items. The arguments follow the same
     * glucoseId-then-type order as the two-argument version.
     */
    public List<BaseEvent> selectEvent(String type, String glucoseId, String upLoad) {
        SQLiteDatabase db = mDB.getReadableDatabase();
        List<BaseEvent> beans = new ArrayList<>();
        String sql = "select a.*," + "b." + EventDataTable.GLUCOSE_ID + "," + "b." + EventDataTable.COUNT + "," + "b." + EventDataTable.UP_LOAD + " from " + EventTable.TABLE_NAME
                + " a left join (select * from " + EventDataTable.TABLE_NAME + " where " + EventDataTable.GLUCOSE_ID
                + " = ? ) b on a." + EventTable.CONTENT + "=b." + EventDataTable.CONTENT + " where a." + EventTable.EVENT_TYPE + " = ? " + "and b." + EventDataTable.UP_LOAD + " = '0' ";
        System.out.println("【valid event】" + sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{glucoseId, type});
            while (cursor.moveToNext()) {
                BaseEvent bean = new BaseEvent();
                bean.setBcode(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT)));
                bean.setBname(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT_NAME)));
                bean.setCount(cursor.getString(cursor.getColumnIndex(EventDataTable.COUNT)));
                bean.setEventType(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_TYPE)));
                bean.setGlucoseId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                bean.setParentCode(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_SUB_TYPE)));
                bean.setUnit(cursor.getString(cursor.getColumnIndex(EventTable.UNIT)));
                bean.setUpLoad(cursor.getString(cursor.getColumnIndex(EventDataTable.UP_LOAD)));
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return beans;
    }

    /**
     * Adds one item to the catalogue from the bean's code, name, unit, parent code and type.
     * Count, glucose id and up_load have no column in this table, and time is left unset.
     */
    public void saveBaseEvent(BaseEvent bean) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EventTable.CONTENT, bean.getBcode());
        values.put(EventTable.CONTENT_NAME, bean.getBname());
        values.put(EventTable.UNIT, bean.getUnit());
        values.put(EventTable.EVENT_SUB_TYPE, bean.getParentCode());
        values.put(EventTable.EVENT_TYPE, bean.getEventType());
        try {
            db.insert(EventTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Reads the catalogue items of one sub-type with every column selected. The returned beans
     * have no count, glucose id or up_load set, because the catalogue holds none.
     */
    public List<BaseEvent> queryBaseEventList(String type) {
        List<BaseEvent> events = new ArrayList<>();
        SQLiteDatabase db = mDB.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(EventTable.TABLE_NAME, null, EventTable.EVENT_SUB_TYPE + " = ?", new String[]{type},
                    null, null, null);
            while (cursor.moveToNext()) {
                BaseEvent bean = new BaseEvent();
                bean.setBcode(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT)));
                bean.setBname(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT_NAME)));
                bean.setEventType(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_TYPE)));
                bean.setParentCode(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_SUB_TYPE)));
                bean.setUnit(cursor.getString(cursor.getColumnIndex(EventTable.UNIT)));
                events.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return events;
    }

    /**
     * Works like queryEvents, but selects only b.* plus the entry's glucose_id and count. Content,
     * name and sub-type therefore all come from the catalogue and are null when the catalogue has
     * no matching row. The exclusion of the three sub-types still tests the entry's own column.
     */
    public List<Event> queryValidEvents(String type, String glucoseSeqId) {
        List<Event> events = new ArrayList<>();
        SQLiteDatabase db = mDB.getReadableDatabase();
         String sql = "select b.*,"
                + "a." + EventDataTable.GLUCOSE_ID + "," + "a." + EventDataTable.COUNT
                + " from " +
                EventDataTable.TABLE_NAME + " a " + "left join " + EventTable.TABLE_NAME + " b on a." + EventDataTable.CONTENT + "=b." + EventTable.CONTENT +
                 " where a." + EventDataTable.EVENT_TYPE + " = ? " + " and a." + EventDataTable.GLUCOSE_ID + " = ? " +
                " and a." + EventDataTable.EVENT_SUB_TYPE + " != 'other' and a." + EventDataTable.EVENT_SUB_TYPE + " != 'drug_other' and a." + EventDataTable.EVENT_SUB_TYPE + " != 'sports_other'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{type, glucoseSeqId});
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setContent(cursor.getString(cursor.getColumnIndex(EventDataTable.CONTENT)));
                event.setContentName(cursor.getString(cursor.getColumnIndex(EventTable.CONTENT_NAME)));
                // Double.valueOf throws on a null or non-numeric count, such as "" or "abc". The
                // catch below then ends the loop, and the returned list holds only the events read
                // before that row.
                event.setCount(Double.valueOf(cursor.getString(cursor.getColumnIndex(EventDataTable.COUNT))));
                event.setSeqId(cursor.getString(cursor.getColumnIndex(EventDataTable.GLUCOSE_ID)));
                event.setEventSubType(cursor.getString(cursor.getColumnIndex(EventTable.EVENT_SUB_TYPE)));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return events;
    }

    /**
     * Returns true when at least one entry has this content code and glucose id. A left join never
     * removes rows of a, so the result depends only on event_data_table. The method then closes
     * everything through closeDB.
     */
    public boolean queryEvent(String content, String glucoseSeqId) {
        boolean isExist = false;
        SQLiteDatabase db = mDB.getReadableDatabase();
        String sql = "select b.*,"
                + "a." + EventDataTable.GLUCOSE_ID + "," + "a." + EventDataTable.COUNT
                + " from " +
                EventDataTable.TABLE_NAME + " a " + "left join " + EventTable.TABLE_NAME + " b on a." + EventDataTable.CONTENT + "=b." + EventTable.CONTENT +
                " where a." + EventDataTable.CONTENT + " = ?" + " and a." + EventDataTable.GLUCOSE_ID + " = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{content, glucoseSeqId});
            if (cursor.moveToNext()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }
        return isExist;
    }

    // Closes its cursor but leaves the database open: upEvent(String, String) calls this while still holding its own handle.
    public boolean queryEvent(String glucoseSeqId) {
        boolean isExist = false;
        SQLiteDatabase db = mDB.getReadableDatabase();
        // Only existence matters, so the query fetches just the id column and the first row
        // decides the result.
        String sql = "select " + EventDataTable.GLUCOSE_ID
                + " from " + EventDataTable.TABLE_NAME
                + " where " + EventDataTable.GLUCOSE_ID + " = ?";
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{glucoseSeqId});
            if (cursor.moveToNext()) {
                isExist = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }


    /**
     * The null checks let read methods pass a cursor that stayed null because rawQuery failed, and
     * let write methods pass null for the cursor. The helper mDB is closed after the database on
     * every call.
     */
    private void closeDB(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null)
            cursor.close();
        if (db != null)
            db.close();
        if (mDB != null)
            mDB.close();
    }

    /**
     * Stores entries received for one glucose record. Every event of every group becomes a
     * BaseEvent under the group's event type and the bean's glucoseSeqId, with up_load "1". A null
     * bean or an empty list returns at once, and a group with no events is skipped.
     */
    public void saveDownloadEventList(UpDataEventBean upDataEventBean) {
        if (null == upDataEventBean)
            return;
        List<UpLoadEventBean> eventBeans = upDataEventBean.getList();
        if (null == eventBeans || eventBeans.isEmpty())
            return;
        String glucoseSeqId = upDataEventBean.getGlucoseSeqId();
        for (UpLoadEventBean upLoadEventBean : eventBeans) {
            String eventType = upLoadEventBean.getEventType();//事件类型
            List<Event> event_list = upLoadEventBean.getEvent_list();
            if (null == event_list || event_list.isEmpty()) {
                continue;
            }
            for (Event event : event_list) {
                BaseEvent baseEvent = new BaseEvent();
                // Units are not copied from Event, so only sub-type "other" gets a unit and every
                // other entry is stored with a null unit.
                if ("other".equals(event.getEventSubType())) {
                    baseEvent.setUnit("克");
                }
                baseEvent.setEventType(eventType);
                baseEvent.setBcode(event.getContent());
                // When an event has no name, the entry uses its content code as the name.
                baseEvent.setBname(StringUtil.isNull(event.getContentName()) ? event.getContent() : event.getContentName());
                baseEvent.setCount(String.valueOf(event.getCount()));
                baseEvent.setGlucoseId(glucoseSeqId);
                baseEvent.setParentCode(event.getEventSubType());
                baseEvent.setUpLoad("1");
                // Deleting by glucose id and content first makes a repeated download replace the
                // entry instead of adding a duplicate. The two calls each open and close their own
                // connection and are not one transaction, so an insert that fails leaves the old
                // entry deleted.
                deleteEvent(baseEvent);
                saveEvent(baseEvent);
            }
        }
    }
}
