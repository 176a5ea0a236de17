// Stand-in for the NetEase IM SDK's MsgAttachment: the attachment of an image or audio message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
