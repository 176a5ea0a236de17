/*
 * Serializable record of one event. It holds a sequence id, a display name, a subtype, a content
 * code and a count. getDrawNormal turns the content code into a drawable name; ShowFeelAdapter
 * matches the content against an event's bcode.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.io.Serializable;

public class Event implements Serializable{
	private String seqId;
	private String contentName;
	private String eventSubType;
	private String content;
	/**
	 * Held as double so fractional amounts fit; the four-argument constructor widens its int
	 * count.
	 */
	private double count = 0;

	public Event() {
	}

	public Event(String name, String type, String content, int count) {
		this.contentName = name;
		this.eventSubType = type;
		this.content = content;
		this.count = count;
	}

	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public String getEventSubType() {
		return eventSubType;
	}
	public void setEventSubType(String eventSubType) {
		this.eventSubType = eventSubType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}
	
	public String getDrawNormal() {
		// The name is built from content each time, so content "walk" gives "walk_normal" and a
		// null content gives "null_normal".
		return content + "_normal";
	}
}
