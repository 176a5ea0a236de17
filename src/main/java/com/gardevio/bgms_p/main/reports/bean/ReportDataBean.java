/*
 * Holds the parsed reply of the blood-glucose report request: the list of readings and the control
 * targets, which the report screen filters and reshapes into the payload it sends to its web page.
 */
package com.gardevio.bgms_p.main.reports.bean;

import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetData;

import java.util.List;

public class ReportDataBean {

    List<JsItemBean> infoList;
    MyBloodSugarControlTargetData targetList;

    public List<JsItemBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<JsItemBean> infoList) {
        this.infoList = infoList;
    }

    public MyBloodSugarControlTargetData getTargetList() {
        return targetList;
    }

    public void setTargetList(MyBloodSugarControlTargetData targetList) {
        this.targetList = targetList;
    }
}
