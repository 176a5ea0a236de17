// Stand-in for the NetEase IM SDK's FileAttachment: the local file of a sent attachment, the relay address of a received one.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {

    private final String path;
    private final String url;

    public FileAttachment(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
