/*
 * Supplies the t_chat column names as constants and builds the CREATE TABLE statement from those
 * same constants, so queries and the schema share one spelling of each column.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 聊天记录表 t_chat，每行一条消息。subject 为消息类型（如 image），type 为发送状态，
 * read 为是否已读，file_url 为语音或图片的本地路径。
 */
public class ChatTable {
    public static final String TABLE_NAME = "t_chat";
    public static final String ID = "_id";
    public static final String MODULE = "module";
    public static final String FROM_ACCOUNT = "from_account";
    public static final String TO_ACCOUNT = "to_account";
    public static final String SUBJECT = "subject";
    public static final String BODY = "body";
    public static final String FILE_URL = "file_url";
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final String FLAG = "flag";
    public static final String READ = "read";

    /**
     * Builds the statement by concatenation, ending in ");". With no IF NOT EXISTS clause, running
     * it while t_chat exists fails. type, flag and read are INTEGER and every other column is
     * TEXT, including time, so ordering by time sorts the text character by character.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(MODULE + " TEXT").append(", ")
                .append(FROM_ACCOUNT + " TEXT").append(", ")
                .append(TO_ACCOUNT + " TEXT").append(", ")
                .append(SUBJECT + " TEXT").append(", ")
                .append(BODY + " TEXT").append(", ")
                .append(FILE_URL + " TEXT").append(", ")
                .append(TIME + " TEXT").append(", ")
                .append(TYPE + " INTEGER").append(", ")
                .append(FLAG + " INTEGER").append(", ")
                .append(READ + " INTEGER");
        builder.append(");");
        return builder.toString();
    }
}
