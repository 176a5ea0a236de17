/*
 * Groups the glucose readings of one day under its date and weekday text. list holds
 * HistoryBaseBean entries and stays null until setList is called.
 */
package com.gardevio.bgms_p.main.records.bean;

import java.util.List;

/**
 * 一天的血糖记录：日期（yyyy-MM-dd）、星期以及当天的记录
 */
public class HistoryDateBean {

    private String date;
    private String week;
    private List<HistoryBaseBean> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<HistoryBaseBean> getList() {
        return list;
    }

    public void setList(List<HistoryBaseBean> list) {
        this.list = list;
    }
}
