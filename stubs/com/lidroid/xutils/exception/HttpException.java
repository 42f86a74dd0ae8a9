package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2's HttpException (not served): a request that failed or got an HTTP error. */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
