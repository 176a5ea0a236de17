// Stand-in for the NetEase IM SDK's MsgTypeEnum: the message kinds the app sends.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio
}
