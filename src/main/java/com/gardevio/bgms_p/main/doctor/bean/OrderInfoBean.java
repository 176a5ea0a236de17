/*
 * Plain holder for an order's data: a string-to-string map named baseOrder plus the ids of the pay
 * way, package particular, doctor or nurse, and team. Values pass straight through the getters and
 * setters with no checks, so any of them may be null.
 */
package com.gardevio.bgms_p.main.doctor.bean;

import java.util.Map;

public class OrderInfoBean {

    /**
     * The map passed to the setter is kept as the same reference, so later changes the caller
     * makes to it show up here.
     */
    private Map<String,String> baseOrder;
    private String payWayId;
    private String packagesParticularId;
    private String doctorNurseId;
    private String teamId;

    public Map<String, String> getBaseOrder() {
        return baseOrder;
    }

    public void setBaseOrder(Map<String, String> baseOrder) {
        this.baseOrder = baseOrder;
    }

    public String getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(String payWayId) {
        this.payWayId = payWayId;
    }

    public String getPackagesParticularId() {
        return packagesParticularId;
    }

    public void setPackagesParticularId(String packagesParticularId) {
        this.packagesParticularId = packagesParticularId;
    }

    public String getDoctorNurseId() {
        return doctorNurseId;
    }

    public void setDoctorNurseId(String doctorNurseId) {
        this.doctorNurseId = doctorNurseId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
