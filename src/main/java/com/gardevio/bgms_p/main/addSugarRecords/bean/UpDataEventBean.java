/*
 * Pairs a glucose record's sequence id with the UpLoadEventBean entries that belong to it, as one
 * upload payload. It is a plain holder with an empty constructor and a full constructor. It keeps
 * the list reference it is given and does no checks.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.util.List;

/**
 * 上传事件的对象
 */
public class UpDataEventBean {

    private String glucoseSeqId;
    /**
     * 上传信息集合
     */
    private List<UpLoadEventBean> list;

    public UpDataEventBean() {

    }

    public UpDataEventBean(String glucoseSeqId, List<UpLoadEventBean> list) {
        this.glucoseSeqId = glucoseSeqId;
        this.list = list;
    }

    public String getGlucoseSeqId() {
        return glucoseSeqId;
    }

    public void setGlucoseSeqId(String glucoseSeqId) {
        this.glucoseSeqId = glucoseSeqId;
    }

    public List<UpLoadEventBean> getList() {
        return list;
    }

    public void setList(List<UpLoadEventBean> list) {
        this.list = list;
    }
}
