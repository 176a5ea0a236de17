/*
 * Holds one exam result as five strings (id, item, name, value and unit) with paired getters and
 * setters and no checks or conversions.
 */
package com.gardevio.bgms_p.main.patient.bean;

public class CheckContentBean {
    private String examId;
    private String examItem;
    private String examName;
    /**
     * The value is kept as text, so any numeric use needs parsing by the caller, along with the
     * unit string.
     */
    private String examValue;
    private String examUnit;

    public String getExamItem() {
        return examItem;
    }
    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }
    public String getExamName() {
        return examName;
    }
    public void setExamName(String examName) {
        this.examName = examName;
    }
    public String getExamValue() {
        return examValue;
    }
    public void setExamValue(String examValue) {
        this.examValue = examValue;
    }

    public String getExamUnit() {
        return examUnit;
    }

    public void setExamUnit(String examUnit) {
        this.examUnit = examUnit;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }
}
