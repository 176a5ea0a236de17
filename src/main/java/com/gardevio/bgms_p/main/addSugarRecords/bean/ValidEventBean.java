package com.gardevio.bgms_p.main.addSugarRecords.bean;

/**
 * 有效事件；目前只作为列表元素类型保存在 application 中，未读取任何字段
 */
public class ValidEventBean {
}
