// Stand-in for the NetEase IM SDK's IMMessage: a message as the app reads it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    /** The other account of a P2P message, the team id of a team message. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getContent();

    MsgStatusEnum getStatus();

    MsgTypeEnum getMsgType();

    AttachStatusEnum getAttachStatus();

    /** Null for a text message. */
    MsgAttachment getAttachment();
}
