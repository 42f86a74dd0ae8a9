package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack (not served): onStart runs before the request,
 * onSuccess or onFailure on the main thread once it ends.
 */
public abstract class RequestCallBack<T> {

    /**
     * There is no onLoading or onCancelled here, unlike xUtils 2's RequestCallBack.
     */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
