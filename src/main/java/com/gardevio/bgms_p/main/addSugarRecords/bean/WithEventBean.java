/*
 * Holds one selectable option for the add-record screens. It has drawable ids for the normal and
 * pressed states, a name and a sub-name, an optional gram count with a flag to show it, and the
 * Event the option records. It is Serializable so lists of it can be wrapped by
 * SerializableStapleFoodBean. Java serialization of an instance succeeds only if its event is null
 * or itself serializable. Images fills it either through the five-argument constructor for
 * feelings or through the empty constructor plus setters for drugs.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.io.Serializable;

/**
 * 适应所有添加中有事件的模块的样式
 */
public class WithEventBean implements Serializable {

    /**
     * 未点击时候的图标
     */
    private int drawNormal;
    /**
     * 点击时候的图标
     */
    private int drawpress;

    private String eventName;

    private String eventSubName;

    /**
     * 显示克的重量
     */
    private int gramsNum;
    /**
     * 是否显示克的重量
     */
    private boolean isShowNum;

    private Event event;

    /**
     * Leaves both icon ids and gramsNum at 0, isShowNum false, and eventName, eventSubName and
     * event null until setters fill them, as getDrugDatas does.
     */
    public WithEventBean(){

    }

    /**
     * Full form, used when the gram count and its display flag must be set at creation.
     */
    public WithEventBean(int drawNormal, int drawpress, String eventName, String eventSubName, boolean isShowNum, int gramsNum, Event event) {
        this.drawNormal = drawNormal;
        this.drawpress = drawpress;
        this.eventName = eventName;
        this.eventSubName = eventSubName;
        this.isShowNum = isShowNum;
        this.gramsNum = gramsNum;
        this.event = event;
    }
    /**
     * Leaves isShowNum false and gramsNum 0, so the weight stays hidden unless set later.
     */
    public WithEventBean(int drawNormal, int drawpress, String eventName, String eventSubName,Event event) {
        this.drawNormal = drawNormal;
        this.drawpress = drawpress;
        this.eventName = eventName;
        this.eventSubName = eventSubName;
        this.event = event;
    }

    public int getDrawNormal() {
        return drawNormal;
    }

    public void setDrawNormal(int drawNormal) {
        this.drawNormal = drawNormal;
    }


    public int getDrawpress() {
        return drawpress;
    }

    public void setDrawpress(int drawpress) {
        this.drawpress = drawpress;
    }

    public int getGramsNum() {
        return gramsNum;
    }

    public void setGramsNum(int gramsNum) {
        this.gramsNum = gramsNum;
    }

    public boolean isShowNum() {
        return isShowNum;
    }

    public void setShowNum(boolean showNum) {
        isShowNum = showNum;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventSubName() {
        return eventSubName;
    }

    public void setEventSubName(String eventSubName) {
        this.eventSubName = eventSubName;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
