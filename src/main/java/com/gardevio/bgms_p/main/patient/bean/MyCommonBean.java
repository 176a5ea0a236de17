/*
 * Holds one routine examination visit: its time text, its weekday text, and the categories
 * examined. It sits between the monthly grouping in CommonBean and the per-category results in
 * CheckItemBean.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.util.List;

/**
 * 一次常规检查：检查时间、星期以及各类检查项目
 */
public class MyCommonBean {

    private String examTime;
    private String week;
    private List<CheckItemBean> list;

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<CheckItemBean> getList() {
        return list;
    }

    public void setList(List<CheckItemBean> list) {
        this.list = list;
    }
}
