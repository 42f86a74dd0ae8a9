package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2's HttpRequest (not served): the methods a request is sent with. */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only POST here; xUtils 2 also has GET and other methods.
         */
        POST
    }
}
