package com.gardevio.bgms_p.main.reports.bean;

/**
 * The type Js item bean.
 */
public class JsItemBean {
    /**
     * 记录ID
     */
    private String seqId;

    /**
     * Items with a value of 0 or below are dropped in showDatas, so only positive readings reach
     * this field on the way to the page.
     */
    private double bsValue;

    /**
     * 记录时间
     */
    private String recordTime;
    /**
     * 血糖状态
     */
    private String bsStatus;
    /**
     * 血糖类型
     */
    private String bsTypeCode;

    /**
     * Instantiates a new Js item bean.
     */
    public JsItemBean() {
    }

    /**
     * Instantiates a new Js item bean.
     *
     * @param seqId      the seq id
     * @param bsValue    the bs value
     * @param recordTime the record time
     * @param bsStatus   the bs status
     * @param bsTypeCode the bs type code
     */
    public JsItemBean(String seqId, double bsValue, String recordTime, String bsStatus, String bsTypeCode) {
        // All five values are stored as given; recordTime stays a string in whatever form the
        // server sent it.
        this.seqId = seqId;
        this.bsValue = bsValue;
        this.recordTime = recordTime;
        this.bsStatus = bsStatus;
        this.bsTypeCode = bsTypeCode;
    }

    /**
     * Gets seq id.
     *
     * @return the seq id
     */
    public String getSeqId() {
        return seqId;
    }

    /**
     * Sets seq id.
     *
     * @param seqId the seq id
     */
    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    /**
     * Gets bs value.
     *
     * @return the bs value
     */
    public double getBsValue() {
        return bsValue;
    }

    /**
     * Sets bs value.
     *
     * @param bsValue the bs value
     */
    public void setBsValue(double bsValue) {
        this.bsValue = bsValue;
    }

    /**
     * Gets record time.
     *
     * @return the record time
     */
    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Sets record time.
     *
     * @param recordTime the record time
     */
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Gets bs status.
     *
     * @return the bs status
     */
    public String getBsStatus() {
        return bsStatus;
    }

    /**
     * Sets bs status.
     *
     * @param bsStatus the bs status
     */
    public void setBsStatus(String bsStatus) {
        this.bsStatus = bsStatus;
    }

    /**
     * Gets bs type code.
     *
     * @return the bs type code
     */
    public String getBsTypeCode() {
        return bsTypeCode;
    }

    /**
     * Sets bs type code.
     *
     * @param bsTypeCode the bs type code
     */
    public void setBsTypeCode(String bsTypeCode) {
        this.bsTypeCode = bsTypeCode;
    }
}
