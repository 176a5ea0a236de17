/*
 * Uses the same type-plus-payload envelope as BGJsBean, but the payload is an SfBean carrying one
 * year's glycated haemoglobin records.
 */
package com.gardevio.bgms_p.main.reports.bean;

/**
 * 传给糖化血红蛋白报告页面的消息：type 为消息类型，payload 为图表数据
 */
public class SFJsBean {

    private String type;
    private SfBean payload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SfBean getPayload() {
        return payload;
    }

    public void setPayload(SfBean payload) {
        this.payload = payload;
    }
}
