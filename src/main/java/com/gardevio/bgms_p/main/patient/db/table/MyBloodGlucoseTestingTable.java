/*
 * Names the columns of the glucose testing plan table and builds its CREATE TABLE statement from
 * them.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 血糖监测方案表，每个测量类型、星期和时段一行；bg_week 为整数，其余为文本
 */
public class MyBloodGlucoseTestingTable {
    public static final String TABLE_NAME = "my_bg_testing";
    public static final String ID = "_id";
    public static final String BG_TYPE = "bg_type";
    /**
     * bg_week is the only INTEGER column, so weekday filters can compare it as a number, while
     * bg_select and bg_time remain text.
     */
    public static final String BG_WEEK = "bg_week";
    public static final String BG_SELECT = "bg_select";
    public static final String BG_TIME = "bg_time";

    /**
     * Declares no unique key over type, week and time, so duplicate plan slots are accepted. With
     * no IF NOT EXISTS clause, a second run fails.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(BG_TYPE + " TEXT").append(", ")
                .append(BG_WEEK + " INTEGER").append(", ")
                .append(BG_SELECT + " TEXT").append(", ")
                .append(BG_TIME + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
