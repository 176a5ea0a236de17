/*
 * Serializable holder for one reading, with an id, time, value and weekday, all stored as strings
 * behind plain getters and setters.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.io.Serializable;

/**
 * 糖化血红蛋白
 */
public class GlycatedBloodProteinBean implements Serializable {

    private String hbaId;
    private String hbaTime;
    /**
     * The value is a string, not a number, so callers have to parse it before doing any
     * arithmetic.
     */
    private String hbaValue;
    /**
     * The weekday is kept as text here, unlike the int weekday used in the testing-scheme bean.
     */
    private String week;

    public String getHbaTime() {
        return hbaTime;
    }

    public void setHbaTime(String hbaTime) {
        this.hbaTime = hbaTime;
    }

    public String getHbaValue() {
        return hbaValue;
    }

    public void setHbaValue(String hbaValue) {
        this.hbaValue = hbaValue;
    }

    public String getHbaId() {
        return hbaId;
    }

    public void setHbaId(String hbaId) {
        this.hbaId = hbaId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
