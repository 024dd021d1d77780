/*
 * Pairs request bytes with the Content-Type value that HttpClient sets before writing them. The
 * array is stored and returned as given.
 */
package com.xxx.sdk.core.http.entity;

/**
 * A request body and its content type.
 */
public class ByteArrayEntity {

    private final byte[] content;
    private final String contentType;

    public ByteArrayEntity(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
