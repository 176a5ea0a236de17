// Relay message behind the IMMessage stand-in: what MessageBuilder builds to send and what the relay poll delivers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

/**
 * Holds one relay message: outgoing ones start as sending with no sender, incoming ones as unread
 * with sender and relay address; setSent settles an outgoing one, and getAttachment wraps file and
 * address for non-text messages.
 */
public class RelayMessage implements IMMessage {

    private final String fromAccount;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    // Outgoing attachment file, or the relay address of a received attachment.
    private final File file;
    private final String url;
    private final long duration;
    private MsgStatusEnum status;
    private AttachStatusEnum attachStatus;

    private RelayMessage(String fromAccount, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
            String content, File file, String url, long duration, MsgStatusEnum status) {
        this.fromAccount = fromAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.file = file;
        this.url = url;
        this.duration = duration;
        this.status = status;
        // Text has no attachment (def); an incoming attachment is already on the relay
        // (transferred); an outgoing one stays transferring until setSent.
        this.attachStatus = msgType == MsgTypeEnum.text ? AttachStatusEnum.def
                : status == MsgStatusEnum.unread ? AttachStatusEnum.transferred : AttachStatusEnum.transferring;
    }

    public static RelayMessage outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
            String content, File file, long duration) {
        return new RelayMessage(null, sessionId, sessionType, msgType, content, file, null, duration,
                MsgStatusEnum.sending);
    }

    /** sessionId is the sender for a P2P message and the team id for a team message. */
    public static RelayMessage incoming(String fromAccount, String sessionId, SessionTypeEnum sessionType,
            MsgTypeEnum msgType, String content, String url, long duration) {
        return new RelayMessage(fromAccount, sessionId, sessionType, msgType, content, null, url, duration,
                MsgStatusEnum.unread);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return msgType == MsgTypeEnum.text ? null : new FileAttachment(file == null ? null : file.getPath(), url);
    }

    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public File getFile() {
        return file;
    }

    public long getDuration() {
        return duration;
    }

    /** Sent or failed; the attachment, if any, goes with it. */
    public void setSent(boolean sent) {
        status = sent ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (msgType != MsgTypeEnum.text) {
            attachStatus = sent ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        }
    }
}
