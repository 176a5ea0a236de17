/*
 * Carries one history record's fields between the list and the edit page, all held as strings with
 * no checks or logic. RecordingItemFragment gets it from RecordExpandableAdapter.getChild, copies
 * the value, type code and record time into a GlucoseValueBean for editing, and uses seqId to
 * choose the record to delete.
 */
package com.gardevio.bgms_p.main.records.bean;

/**
 * 只包括需要的参数有哪些
 */
public class HistoryBaseBean {

	/**
	 * Parsed with Integer.valueOf when a record is opened for editing, so it must hold a numeric
	 * string at that point; null or text throws NumberFormatException.
	 */
	private String bsTypeCode; //血糖类型编码
	private String bsValue; //血糖数值
	private String incidentalDrug; //服用药物
	private String incidentalFeel; //身体不适
	private String incidentalFood; //饮食
	private String incidentalSport; //运动
	private String recordTime; //记录时间
	/**
	 * Identifies the record to the server: it is passed to deleteRecord and set as the temp
	 * glucose id before editing.
	 */
	private String seqId; //后台记录序列号
	private String imageExist;	//是否存在图片
	private String bsStatus;	//血糖上传状态
	
	
	public void setBsTypeCode(String bsTypeCode){
		this.bsTypeCode=bsTypeCode;
	}
	public void setBsValue(String bsValue){
		this.bsValue=bsValue;
	}
	public void setIncidentalDrug(String incidentalDrug){
		this.incidentalDrug=incidentalDrug;
	}
	public void setIncidentalFeel(String incidentalFeel){
		this.incidentalFeel=incidentalFeel;
	}
	public void setIncidentalFood(String incidentalFood){
		this.incidentalFood=incidentalFood;
	}
	public void setIncidentalSport(String incidentalSport){
		this.incidentalSport=incidentalSport;
	}
	public void setRecordTime(String recordTime){
		this.recordTime=recordTime;
	}
	public void setSeqId(String seqId){
		this.seqId=seqId;
	}
	public String getBsTypeCode(){
		return bsTypeCode;
	}
	public String getBsValue(){
		return bsValue;
	}
	public String getIncidentalDrug(){
		return incidentalDrug;
	}
	public String getIncidentalFeel(){
		return incidentalFeel;
	}
	public String getIncidentalFood(){
		return incidentalFood;
	}
	public String getIncidentalSport(){
		return incidentalSport;
	}
	public String getRecordTime(){
		return recordTime;
	}
	public String getSeqId(){
		return seqId;
	}
	public String getImageExist() {
		return imageExist;
	}
	public void setImageExist(String imageExist) {
		this.imageExist = imageExist;
	}
	public String getBsStatus() {
		return bsStatus;
	}
	public void setBsStatus(String bsStatus) {
		this.bsStatus = bsStatus;
	}
	
	
}
