/*
 * Supplies the t_contact column names as constants and builds its CREATE TABLE statement from
 * them. The contact providers and queries refer to the table through these constants rather than
 * literal strings.
 */
package com.gardevio.bgms_p.main.patient.db.table;

/**
 * 聊天联系人表 t_contact，每行一个联系人（医生团队、家人或在线客服），按 module 分组；
 * count 为未读消息数，time/type/content 为最新一条消息。
 */
public class ContactTable {
    public static final String TABLE_NAME = "t_contact";
    public static final String ID = "_id";
    public static final String MODULE = "module";
    public static final String ACCOUNT = "account";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR = "avatar";
    /**
     * time is TEXT, so ORDER BY time, as in "time DESC LIMIT 1", sorts character by character.
     * That matches time order only when every value has the same fixed-width layout.
     */
    public static final String TIME = "time";
    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String TEAM_ID = "team_id";
    /**
     * count is the only column with a default, so an insert that leaves it out starts the contact
     * at 0 unread.
     */
    public static final String COUNT = "count";
    public static final String PINYIN = "pinyin";
    /**
     * isvalid is an INTEGER column holding the same 1 or 0 that ChatAccount.isValid carries.
     */
    public static final String ISVALID = "isvalid";
    public static final String TID = "tid";

    /**
     * Returns the CREATE TABLE statement. It has no IF NOT EXISTS; DataBaseUtil runs it on create
     * and again after renaming the old table on upgrade.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(MODULE + " TEXT").append(", ")
                .append(ACCOUNT + " TEXT").append(", ")
                .append(NICKNAME + " TEXT").append(", ")
                .append(AVATAR + " TEXT").append(", ")
                .append(TIME + " TEXT").append(", ")
                .append(CONTENT + " TEXT").append(", ")
                .append(TYPE + " TEXT").append(", ")
                .append(TEAM_ID + " TEXT").append(", ")
                .append(COUNT + " INTEGER DEFAULT 0").append(", ")
                .append(PINYIN + " TEXT").append(", ")
                .append(ISVALID + " INTEGER").append(", ")
                .append(TID + " TEXT");
        builder.append(");");
        return builder.toString();
    }
}
