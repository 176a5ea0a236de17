// Stand-in for the NetEase IM SDK's MsgStatusEnum: state of a sent or received message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, unread
}
