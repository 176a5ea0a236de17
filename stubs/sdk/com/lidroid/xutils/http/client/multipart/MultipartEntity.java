// Stand-in for xUtils 2 MultipartEntity: collects parts and hands them to httpmime's MultipartEntityBuilder.
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartEntity implements HttpEntity {

    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8);
    // Built once on first use, so the boundary in the content type matches the body written.
    private HttpEntity entity;

    public void setMultipartSubtype(String subtype) {
        builder.setMimeSubtype(subtype);
    }

    /**
     * Parts added after the entity is first read are left out, unlike xUtils, whose entity takes
     * in later parts.
     */
    public void addPart(String name, ContentBody contentBody) {
        builder.addPart(name, contentBody);
    }

    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        entity().writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }
}
