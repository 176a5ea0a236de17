/*
 * Holds a target range as two doubles, both 0.0 until set. Nothing checks that min is below max.
 */
package com.gardevio.bgms_p.main.reports.bean;

/**
 * 血糖控制目标范围，传给报告页面的图表
 */
public class TargetMap {

    private double min;
    private double max;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }
}
