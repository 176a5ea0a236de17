/*
 * Holds the single glycated haemoglobin target as text; it is null until setTargetValue is called.
 */
package com.gardevio.bgms_p.main.patient.bean;

/**
 * 糖化血红蛋白控制目标
 */
public class MyGoalSaccharifictionBean {

    private String targetValue;

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
