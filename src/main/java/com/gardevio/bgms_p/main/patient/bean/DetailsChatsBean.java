/*
 * Carries one stored chat message as plain text fields, so a cursor row can be copied into it
 * field by field. Only seven columns are covered: module, type, flag and read from ChatTable have
 * no field here.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.io.Serializable;

/**
 * 一条聊天记录（聊天表中的一行），字段名与表的列名一致
 */
public class DetailsChatsBean implements Serializable {

    /**
     * Holds the row key as a String even though ChatTable declares _id as an INTEGER key, so read
     * it from the cursor as text or convert it.
     */
    private String id;
    private String from_account;
    private String to_account;
    /**
     * Following ChatTable, this is a local file path, used for voice and image messages.
     */
    private String file_url;
    private String body;
    /**
     * Holds the message type, for example image, matching ChatTable.SUBJECT.
     */
    private String subject;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_account() {
        return from_account;
    }

    public void setFrom_account(String from_account) {
        this.from_account = from_account;
    }

    public String getTo_account() {
        return to_account;
    }

    public void setTo_account(String to_account) {
        this.to_account = to_account;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
