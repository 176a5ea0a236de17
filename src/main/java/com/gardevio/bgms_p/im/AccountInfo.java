/*
 * Holds login data as four strings: an account id, a token, an app key and a group account id.
 * There is no logic or validation; each value is read and written through its getter and setter.
 */
package com.gardevio.bgms_p.im;

/**
 * 网易云信登录信息：账号、token、appKey 以及所在群（团队）账号
 */
public class AccountInfo {

    private String accid;
    private String token;
    private String appKey;
    private String accidGroup;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccidGroup() {
        return accidGroup;
    }

    public void setAccidGroup(String accidGroup) {
        this.accidGroup = accidGroup;
    }
}
