// Stand-in for the NetEase IM SDK's IMMessage: a message as the app reads it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getContent();

    MsgStatusEnum getStatus();

    MsgTypeEnum getMsgType();

    AttachStatusEnum getAttachStatus();
}
