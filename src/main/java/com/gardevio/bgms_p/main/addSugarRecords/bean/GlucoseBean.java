/*
 * Pairs a sequence id with one glucose value holder. The no-arg constructor starts with an empty
 * GlucoseValueBean. getBgValueBean is therefore non-null unless null is passed to the other
 * constructor or to the setter.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

public class GlucoseBean {

	private String seqId;
	/**
	 * Created eagerly so callers can fill the reading through getBgValueBean without a null check.
	 */
	private GlucoseValueBean bgValueBean = new GlucoseValueBean();

	public GlucoseBean() {
		super();
	}

	public GlucoseBean(GlucoseValueBean bgValueBean) {
		super();
		this.bgValueBean = bgValueBean;
	}

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public GlucoseValueBean getBgValueBean() {
		return bgValueBean;
	}

	public void setBgValueBean(GlucoseValueBean bgValueBean) {
		this.bgValueBean = bgValueBean;
	}

}
