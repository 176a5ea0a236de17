/*
 * Holds one event entry as plain strings with a getter and setter per field. The one derived value
 * is getDrawNormal, which builds a drawable name from bcode. OtherAdapter fills these fields for
 * entries the user types in.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

/**
 * 事件条目（饮食、用药、运动、身体感受）：既是服务器下发的事件字典项，也是某条血糖记录下的事件数据。
 * bcode 为内容编码，bname 为名称，parentCode 为所属子类型；count 与 upLoad 以文本保存。
 */
public class BaseEvent {

    /**
     * OtherAdapter gives a typed-in entry the code parentCode + "_" + current milliseconds, e.g.
     * "other_1700000000000".
     */
    private String bcode;
    private String bname;
    private String parentCode;
    private String unit;
    private String eventType;
    private String count;
    /**
     * OtherAdapter sets this to the record's seqId, or to "temp" when the record has none yet.
     */
    private String glucoseId;
    /**
     * "0" 未上传，"1" 已上传
     */
    private String upLoad;

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getGlucoseId() {
        return glucoseId;
    }

    public void setGlucoseId(String glucoseId) {
        this.glucoseId = glucoseId;
    }

    public String getUpLoad() {
        return upLoad;
    }

    public void setUpLoad(String upLoad) {
        this.upLoad = upLoad;
    }

    /**
     * A null bcode yields "null_normal", since Java string concatenation writes null as "null".
     */
    public String getDrawNormal() {
        // Drawable name built from the content code, e.g. "rice" gives "rice_normal".
        return bcode + "_normal";
    }
}
