/*
 * Carries one glucose reading for upload: value, type code, record time, unit, remark and sequence
 * id, all held as Strings. The fields are public and also have getters and setters, so either
 * route changes the same state. Nothing here parses, converts or validates values, so the number,
 * unit and time formats are whatever callers set.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

/**
 * 用来上传血糖信息
 */
public class UploadGlucoseBean {
    /**
     * 血糖值
     */
    public String bsValue;
    public String seqId;
    public String bsTypeCode;
    public String recordTime;
    public String bsUnit;
    public String remark;

    public UploadGlucoseBean() {
    }

    public String getBsValue() {
        return bsValue;
    }

    public void setBsValue(String bsValue) {
        this.bsValue = bsValue;
    }

    public String getBsTypeCode() {
        return bsTypeCode;
    }

    public void setBsTypeCode(String bsTypeCode) {
        this.bsTypeCode = bsTypeCode;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getBsUnit() {
        return bsUnit;
    }

    public void setBsUnit(String bsUnit) {
        this.bsUnit = bsUnit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }
}
