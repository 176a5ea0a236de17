/*
 * Holds one chat contact as a plain mutable bean: the group and account that identify it, the
 * display name and avatar, a summary of the newest message, the team ids, a validity flag, and
 * whether the row is already stored. Each field is set through its own setter. Nothing is
 * validated or derived, and every value stays exactly as the caller wrote it.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.io.Serializable;

/**
 * 聊天联系人（t_contact 中的一行）：module 为分组（doctor/family/service），name 为对方账号
 */
public class ChatAccount implements Serializable {

    private String module;
    private String name;
    private String nickname;
    private String avatar;
    /**
     * 最新一条消息的时间、类型（subject）和内容
     */
    private String time;
    private String type;
    private String content;
    private String teamId;
    /**
     * 1 为服务有效，0 为已过期
     */
    private int isValid;
    private String tid;
    /**
     * 是否已保存到数据库；未保存时聊天页会按账号从数据库重新读取
     */
    private boolean save;

    /**
     * Leaves every field at its default: the strings are null, isValid is 0 and save is false.
     */
    public ChatAccount() {
    }

    /**
     * Sets only the three identifying fields. Because isValid stays 0 and save stays false, a
     * contact built here reads as expired and unsaved until setIsValid(1) and setSave(true) are
     * called.
     */
    public ChatAccount(String module, String name, String nickname) {
        this.module = module;
        this.name = name;
        this.nickname = nickname;
    }

    /**
     * The module field can be reached only through this getMoudle and setMoudle pair, so callers
     * looking for getModule will find no such method.
     */
    public String getMoudle() {
        return module;
    }

    public void setMoudle(String module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
