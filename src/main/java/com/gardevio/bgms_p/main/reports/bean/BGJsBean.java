/*
 * Wraps chart data for the glucose report page as a type tag plus a JsBean payload. SFJsBean uses
 * the same two-field envelope.
 */
package com.gardevio.bgms_p.main.reports.bean;

/**
 * 传给血糖报告页面的消息：type 为消息类型，payload 为图表数据
 */
public class BGJsBean {

    private String type;
    private JsBean payload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsBean getPayload() {
        return payload;
    }

    public void setPayload(JsBean payload) {
        this.payload = payload;
    }
}
