/*
 * Pairs the current chat's team id with a boolean validity flag. valid is false until
 * setValid(true) is called, unlike the int isValid in ChatAccount, where 1 means valid.
 */
package com.gardevio.bgms_p.main.patient.bean;

/**
 * 当前聊天所属的医疗服务团队及其服务是否有效
 */
public class DoctorTeam {

    private String teamId;
    private boolean valid;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
