// Stand-in for the NetEase IM SDK's MessageBuilder: builds the outgoing text, image and audio messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RelayMessage;

import java.io.File;

/**
 * Wraps each send as an outgoing RelayMessage; image and audio get empty content, and displayName
 * is ignored.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return RelayMessage.outgoing(sessionId, sessionType, MsgTypeEnum.text, text, null, 0);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
            String displayName) {
        return RelayMessage.outgoing(sessionId, sessionType, MsgTypeEnum.image, "", file, 0);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file,
            long duration) {
        return RelayMessage.outgoing(sessionId, sessionType, MsgTypeEnum.audio, "", file, duration);
    }
}
