/*
 * Holds the server's common reply envelope: a numeric code, a message, and the data payload kept
 * as an unparsed JSON string that callers decode into their own types.
 */
package com.gardevio.bgms_p.common;

/**
 * 服务器返回的通用结构：code、msg 以及 data（data 保留为原始 json 字符串）
 */
public class BaseBean {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
