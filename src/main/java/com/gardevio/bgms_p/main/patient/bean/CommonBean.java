/*
 * Groups routine examinations by month. time holds the month label and list holds the MyCommonBean
 * visits, each of which nests its own CheckItemBean categories.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.util.List;

/**
 * 按月份分组的常规检查：time 为月份（如 "2"），list 为该月的检查
 */
public class CommonBean {

    private String time;
    private List<MyCommonBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<MyCommonBean> getList() {
        return list;
    }

    public void setList(List<MyCommonBean> list) {
        this.list = list;
    }
}
