/*
 * Data holder for a team's name, introduction and doctorWrote text. Each is a string that stays
 * null until its setter is called.
 */
package com.gardevio.bgms_p.main.doctor.bean;

/**
 * 医疗服务团队介绍
 */
public class TeamIntroductionBean {

    private String teamName;
    private String teamIntroduce;
    private String doctorWrote;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamIntroduce() {
        return teamIntroduce;
    }

    public void setTeamIntroduce(String teamIntroduce) {
        this.teamIntroduce = teamIntroduce;
    }

    public String getDoctorWrote() {
        return doctorWrote;
    }

    public void setDoctorWrote(String doctorWrote) {
        this.doctorWrote = doctorWrote;
    }
}
