/*
 * Holds one reading: value, record time, notes, unit, an int type code and a sequence id. The
 * accessors use other names than the fields: getValue/setValue work on bsValue, getTime on
 * recordTime, getUnit on bsUnit, getType on bsTypeCode and getNotes on remark. The value and time
 * are kept as Strings; the type code defaults to 0.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

public class GlucoseValueBean {

	private String bsValue;
	private String recordTime;
	private String remark;
	private int bsTypeCode;
	private String seqId;
	private String bsUnit;

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getValue() {
		return bsValue;
	}

	public void setValue(String value) {
		this.bsValue = value;
	}

	public String getTime() {
		return recordTime;
	}

	public void setTime(String time) {
		this.recordTime = time;
	}

	public String getUnit() {
		return bsUnit;
	}

	public void setUnit(String unit) {
		this.bsUnit = unit;
	}

	public int getType() {
		return bsTypeCode;
	}

	public void setType(int type) {
		this.bsTypeCode = type;
	}

	public String getNotes() {
		return remark;
	}

	public void setNotes(String notes) {
		this.remark = notes;
	}
}
