/*
 * Groups the events of one event type for upload. It has an empty constructor and one that sets
 * both fields at once.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.util.List;

/**
 * 一种事件类型（food_type、drug_type、sports_type、feel_type）下的事件列表
 */
public class UpLoadEventBean {

    private String eventType;
    /**
     * The constructor and setter keep the caller's list itself, so later changes to that list show
     * here.
     */
    private List<Event> event_list;

    public UpLoadEventBean() {
    }

    public UpLoadEventBean(String eventType, List<Event> event_list) {
        this.eventType = eventType;
        this.event_list = event_list;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<Event> getEvent_list() {
        return event_list;
    }

    public void setEvent_list(List<Event> event_list) {
        this.event_list = event_list;
    }
}
