/*
 * Describes one category of routine examination: its display name, its type code, and the list of
 * individual results under it, all filled in through setters without checks.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.util.List;

/**
 * 一类常规检查（如糖尿病检查、肝功能检查），examType 为 examination_01 到 examination_05
 */
public class CheckItemBean {

    private String examName;
    private String examType;
    /**
     * This list stays null until setList is called, so readers must guard before iterating it.
     */
    private List<CheckContentBean> list;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public List<CheckContentBean> getList() {
        return list;
    }

    public void setList(List<CheckContentBean> list) {
        this.list = list;
    }
}
