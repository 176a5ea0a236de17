/*
 * Names the columns of the flattened routine-examination table and builds its CREATE TABLE
 * statement. Each row joins one item to its visit time, weekday and category, mirroring the
 * MyCommonBean, CheckItemBean and item nesting. Rebuilding the nested beans therefore means
 * grouping rows by exam_time and then by exam_type.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 常规检查表，每个检查项一行，并重复保存所属检查的时间、星期、类别名称和类别编码
 */
public class MyCommonItemInfoTable {
    public static final String TABLE_NAME = "my_common_item_info";
    public static final String ID = "_id";
    public static final String EXAM_TIME = "exam_time";
    public static final String EXAM_WEEK = "exam_week";
    public static final String EXAM_NAME = "exam_name";
    public static final String EXAM_TYPE = "exam_type";
    /**
     * exam_item_id is a TEXT column and is separate from the row's own INTEGER _id key.
     */
    public static final String EXAM_ITEM_ID = "exam_item_id";
    public static final String EXAM_ITEM_NAME = "exam_item_name";
    public static final String EXAM_ITEM_TYPE = "exam_item_type";
    public static final String EXAM_ITEM_UNIT = "exam_item_unit";
    /**
     * Like every other column here, exam_item_value is TEXT, so numeric results must be parsed
     * after they are read.
     */
    public static final String EXAM_ITEM_VALUE = "exam_item_value";

    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(EXAM_TIME + " TEXT").append(", ")
                .append(EXAM_WEEK + " TEXT").append(", ")
                .append(EXAM_NAME + " TEXT").append(", ")
                .append(EXAM_TYPE + " TEXT").append(", ")
                .append(EXAM_ITEM_ID + " TEXT").append(", ")
                .append(EXAM_ITEM_NAME + " TEXT").append(", ")
                .append(EXAM_ITEM_TYPE + " TEXT").append(", ")
                .append(EXAM_ITEM_UNIT + " TEXT").append(", ")
                .append(EXAM_ITEM_VALUE + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
