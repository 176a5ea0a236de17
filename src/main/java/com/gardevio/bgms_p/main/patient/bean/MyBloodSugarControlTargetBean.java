/*
 * Carries one glucose target range for a measurement type code. Its three strings line up with the
 * type_code, min_value and max_value columns of GlucoseRangeTable.
 */
package com.gardevio.bgms_p.main.patient.bean;

/**
 * 血糖控制目标：一种测量类型（subTargetType 为类型编码）的最小值与最大值，均为文本
 */
public class MyBloodSugarControlTargetBean {

    private String subTargetType;
    /**
     * Kept as text, so compare only after parsing. For example, "4.4" and "10.0" compare the wrong
     * way round as strings, because '4' sorts after '1'.
     */
    private String minValue;
    private String maxValue;

    public String getSubTargetType() {
        return subTargetType;
    }

    public void setSubTargetType(String subTargetType) {
        this.subTargetType = subTargetType;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }
}
