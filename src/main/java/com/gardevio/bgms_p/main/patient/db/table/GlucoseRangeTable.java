/*
 * Names the glucose target-range columns and builds their CREATE TABLE statement. The schema does
 * not make type_code unique, so replacing a range means updating or deleting the old row, not
 * inserting another.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 血糖目标范围表，每个测量类型编码一行，最小值和最大值以文本保存
 */
public class GlucoseRangeTable {
    public static final String TABLE_NAME = "glucose_range_table";
    public static final String ID = "_id";
    public static final String TYPE_CODE = "type_code";
    /**
     * min_value and max_value are TEXT, so any SQL comparison on them compares strings, not
     * numbers.
     */
    public static final String MIN_VALUE = "min_value";
    public static final String MAX_VALUE = "max_value";

    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(TYPE_CODE + " TEXT").append(", ")
                .append(MIN_VALUE + " TEXT").append(", ")
                .append(MAX_VALUE + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
