/*
 * Names the columns of the recent-login table and builds its CREATE TABLE statement from them.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 最近登录的用户名表；updata_time 为带毫秒的时间文本，用于排序
 */
public class UsersTable {
    public static final String TABLE_NAME = "user_table";
    public static final String ID = "_id";
    public static final String USER_NAME = "user_name";
    public static final String ROLE_ID = "role_id";
    /**
     * Because updata_time is TEXT, ORDER BY sorts it as a string. That matches time order only
     * when every value has the same zero-padded layout down to the milliseconds.
     */
    public static final String UPDATA_TIME = "updata_time";

    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(USER_NAME + " TEXT").append(", ")
                .append(ROLE_ID + " TEXT").append(", ")
                .append(UPDATA_TIME + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
