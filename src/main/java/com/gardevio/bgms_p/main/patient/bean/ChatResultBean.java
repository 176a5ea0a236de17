package com.gardevio.bgms_p.main.patient.bean;

/**
 * 聊天文件（语音、图片）上传后的返回结果，目前不读取其中任何字段
 */
public class ChatResultBean {
}
