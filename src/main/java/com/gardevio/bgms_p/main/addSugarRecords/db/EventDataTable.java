/*
 * Names the columns of event_data_table and builds its CREATE TABLE statement. Each row ties an
 * event content code to a glucose_id and carries a count, unit, sub-type, upload flag and time.
 * EventDataDBmanager refers to every column through these constants, so a renamed constant changes
 * both the schema and the queries.
 */
package com.gardevio.bgms_p.main.addSugarRecords.db;

public class EventDataTable {
    public static final String TABLE_NAME = "event_data_table";

    public static final String ID = "id";
    public static final String GLUCOSE_ID = "glucose_id";
    public static final String EVENT_TYPE = "event_type";
    public static final String CONTENT = "content";
    public static final String COUNT = "count";
    public static final String EVENT_SUB_TYPE = "event_sub_type";
    public static final String CONTENT_NAME = "content_name";
    public static final String UNIT = "unit";
    public static final String UP_LOAD = "up_load";
    public static final String TIME = "time";

    /**
     * Every column except the autoincrement id is TEXT, so counts and flags are stored and
     * compared as strings. The readers look columns up by name, so the order of the columns here
     * does not affect them.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(GLUCOSE_ID + " TEXT").append(", ")
                .append(EVENT_TYPE + " TEXT").append(", ")
                .append(UNIT + " TEXT").append(", ")
                .append(CONTENT_NAME + " TEXT").append(", ")
                .append(CONTENT + " TEXT").append(", ")
                .append(COUNT + " TEXT").append(", ")
                .append(EVENT_SUB_TYPE + " TEXT").append(", ")
                .append(UP_LOAD + " TEXT").append(", ")
                .append(TIME + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
