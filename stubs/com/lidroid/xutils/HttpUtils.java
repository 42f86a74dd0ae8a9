package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpUtils (not served): sends requests over HTTP on a thread of their
 * own; onStart runs before, onSuccess or onFailure on the main thread after.
 */
public class HttpUtils {
    private int timeout = 15 * 1000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Sends the params' body with its content type; the reply's text is the result. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return request(method.name(), url, params, null, callBack);
    }

    /** Writes the reply to target, making its folders; the File is the result. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return request("GET", url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> HttpHandler<T> request(final String method, final String url, final RequestParams params,
                                       final File target, RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>(callBack);
        // onStart runs here, on the caller's thread, before send returns. xUtils 2 instead posts
        // it to the main thread from its worker.
        callBack.onStart();
        // Each call starts a new thread, unlike xUtils 2, which runs its requests on a shared
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod(method);
                    if (params != null && params.getBodyEntity() != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", params.getContentType());
                        try (OutputStream out = connection.getOutputStream()) {
                            params.getBodyEntity().writeTo(out);
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
                    }
                    try (InputStream in = connection.getInputStream()) {
                        if (target == null) {
                            ByteArrayOutputStream text = new ByteArrayOutputStream();
                            copy(in, text);
                            handler.success((T) text.toString("UTF-8"));
                        } else {
                            target.getAbsoluteFile().getParentFile().mkdirs();
                            try (OutputStream out = new FileOutputStream(target)) {
                                copy(in, out);
                            }
                            handler.success((T) target);
                        }
                    }
                } catch (IOException e) {
                    handler.failure(new HttpException(url + ": " + e.getMessage(), e));
                }
            }
        }).start();
        return handler;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
