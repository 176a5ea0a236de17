// Stand-in for the NetEase IM SDK's StatusCode: online states of the login.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT
}
