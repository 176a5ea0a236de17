package com.gardevio.bgms_p.main.reports.bean;

import java.util.List;

/**
 * The type Js bean.
 */
public class JsBean {
    /**
     * 血糖展示数据类型，all 代表全部
     */
    private String dataType;
    /**
     * 选择展示的天数（例：7天或30天等）
     */
    private double days;
    /**
     * 展示数据列表
     */
    private List<JsItemBean> recordList;
    /**
     * 血糖控制目标（min/max）
     */
    private TargetMap targetMap;

    /**
     * Empty constructor leaves days at 0 and the other fields null until the setters run.
     */
    public JsBean() {
    }

    /**
     * Fields are stored as passed, so the list keeps the caller's reference and null values stay
     * null.
     */
    public JsBean(String dataType, double days, List<JsItemBean> recordList, TargetMap targetMap) {
        this.dataType = dataType;
        this.days = days;
        this.recordList = recordList;
        this.targetMap = targetMap;
    }


    /**
     * Gets data type.
     *
     * @return the data type
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets data type.
     *
     * @param dataType the data type
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Gets days.
     *
     * @return the days
     */
    public double getDays() {
        return days;
    }

    /**
     * Sets days.
     *
     * @param days the days
     */
    public void setDays(double days) {
        this.days = days;
    }

    /**
     * Gets record list.
     *
     * @return the record list
     */
    public List<JsItemBean> getRecordList() {
        return recordList;
    }

    /**
     * Sets record list.
     *
     * @param recordList the record list
     */
    public void setRecordList(List<JsItemBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * Gets target map.
     *
     * @return the target map
     */
    public TargetMap getTargetMap() {
        return targetMap;
    }

    /**
     * Sets target map.
     *
     * @param targetMap the target map
     */
    public void setTargetMap(TargetMap targetMap) {
        this.targetMap = targetMap;
    }
}
