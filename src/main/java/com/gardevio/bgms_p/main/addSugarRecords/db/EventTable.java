/*
 * Names the columns of event_table and builds its CREATE TABLE statement. This table is a
 * catalogue of event items, each with a content code, display name, unit, type and sub-type, and
 * it has no glucose_id. EventDataDBmanager joins it to event_data_table on the content column.
 */
package com.gardevio.bgms_p.main.addSugarRecords.db;

public class EventTable {
    public static final String TABLE_NAME = "event_table";
    public static final String ID = "id";
    public static final String EVENT_TYPE = "event_type";
    public static final String CONTENT = "content";
    public static final String CONTENT_NAME = "content_name";
    public static final String UNIT = "unit";
    public static final String EVENT_SUB_TYPE = "event_sub_type";
    public static final String TIME = "time";

    /**
     * Nothing makes content unique. Inserting the same code twice yields two catalogue rows, and
     * every join on content then repeats the matching entry once per copy.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(EVENT_TYPE + " TEXT").append(", ")
                .append(CONTENT + " TEXT").append(", ")
                .append(CONTENT_NAME + " TEXT").append(", ")
                .append(UNIT + " TEXT").append(", ")
                .append(EVENT_SUB_TYPE + " TEXT").append(", ")
                .append(TIME + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
