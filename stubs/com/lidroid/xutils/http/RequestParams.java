package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/** Stand-in for xUtils 2's RequestParams (not served): the body of a request and its content type. */
public class RequestParams {
    private String contentType;
    private HttpEntity bodyEntity;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
