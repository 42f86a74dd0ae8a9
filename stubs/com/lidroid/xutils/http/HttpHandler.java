package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Stand-in for xUtils 2's HttpHandler (not served): one request under way. It hands the result to
 * its callback on the main thread unless it was cancelled first.
 */
public class HttpHandler<T> {
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public void success(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    public void failure(final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }
}
