/*
 * Plain data holder for the user's team, with one getter and setter per field.
 */
package com.gardevio.bgms_p.main.doctor.bean;

/**
 * 用户所在的医疗服务团队：团队 id、名称、聊天账号 loginId、云信群 tid 以及服务是否有效
 */
public class ServiceTeamBean {

    private String teamId;
    private String teamName;
    private String loginId;
    private String tid;
    /**
     * This is a primitive boolean, so it reads false until it is set, and an unset value looks the
     * same as an invalid service.
     */
    private boolean teamServerValid;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isTeamServerValid() {
        return teamServerValid;
    }

    public void setTeamServerValid(boolean teamServerValid) {
        this.teamServerValid = teamServerValid;
    }
}
