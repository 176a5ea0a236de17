/*
 * Holds one year's glycated haemoglobin chart data: a baseline and a year as text, plus that
 * year's GlycatedBloodProteinBean records. SFJsBean carries it as its payload.
 */
package com.gardevio.bgms_p.main.reports.bean;

import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;

import java.util.List;

/**
 * 糖化血红蛋白图表数据：基准线、年份以及该年的记录
 */
public class SfBean {

    /**
     * baseLine is a string, so anything reading it as a number must parse it first.
     */
    private String baseLine;
    private String year;
    private List<GlycatedBloodProteinBean> recordList;

    public String getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(String baseLine) {
        this.baseLine = baseLine;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<GlycatedBloodProteinBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<GlycatedBloodProteinBean> recordList) {
        this.recordList = recordList;
    }
}
