/*
 * Sends the models' HTTP requests through one shared OkHttpClient and reports the outcome to an
 * OnBaseResponseListener. Every public method builds a request with request(), which rewrites the
 * host through serverUrl and adds the token and User-Agent headers. It then calls send, which
 * enqueues the call asynchronously. send reads and closes the response on OkHttp's thread, parses
 * it to a JSONObject only when asMap is set, and posts either the success callback or failed() to
 * the main looper.
 */
package com.priravan.sbb.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.config.Constant;
import com.lzy.okgo.model.HttpParams;
import com.priravan.sbb.interfaces.OnBaseResponseListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * HTTP calls of the models. A 2xx body is the payload itself: Get, GetWithToken and Post hand it
 * to the Map callback as a fastjson JSONObject, GetByObject and PostByStr hand the body text to the
 * Object callback. Any other status hands the body text, and a failed call the exception's message,
 * to OnFailedCallback. Every request carries the token and user agent, and every callback runs on
 * the main thread.
 */
public class OkGoUtil {

    /**
     * JSON_TYPE labels the JSON bodies and FILE_TYPE the file parts of the multipart forms.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * A single client is shared by all calls, so they use one connection pool and one dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * With the system property sbb.server set (e.g. http://127.0.0.1:8123), the url's scheme, host
     * and port are replaced by it, keeping path and query; without it the url is returned as is.
     */
    public static String serverUrl(String url) {
        // Without the property, or for a null url, every request goes to the url as written.
        String server = System.getProperty("sbb.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // A url without "://" has no host to replace and is returned unchanged.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        // Drops one trailing slash, so the path's leading "/" is not doubled.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(pathStart);
    }

    /**
     * A query value URL-encoded as UTF-8, so that a space, "&", "#", "+" or "%" reaches the server as
     * given.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this exception cannot occur in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Get, GetWithToken and every Post except PostByStr pass asMap true and reach the Map
     * callback; GetByObject and PostByStr pass false and reach the Object callback with raw text.
     */
    public static void Get(String url, OnBaseResponseListener listener) {
        send(request(url, Constant.TOKEN), true, listener);
    }

    public static void GetByObject(String url, OnBaseResponseListener listener) {
        send(request(url, Constant.TOKEN), false, listener);
    }

    public static void GetWithToken(String url, String token, OnBaseResponseListener listener) {
        send(request(url, token), true, listener);
    }

    public static void Post(String url, org.json.JSONObject body, OnBaseResponseListener listener) {
        send(request(url, Constant.TOKEN).post(RequestBody.create(JSON_TYPE, body.toString())), true, listener);
    }

    public static void Post(String url, OnBaseResponseListener listener) {
        // OkHttp rejects a POST without a body, so an empty byte array is sent instead.
        send(request(url, Constant.TOKEN).post(RequestBody.create(null, new byte[0])), true, listener);
    }

    /**
     * Form fields.
     */
    public static void Post(String url, HttpParams params, OnBaseResponseListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : params.urlParamsMap.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        send(request(url, Constant.TOKEN).post(body.build()), true, listener);
    }

    /**
     * Multipart form with one text field and one file.
     */
    public static void Post(String url, String key, String value, String fileKey, File file, OnBaseResponseListener listener) {
        // The file part is named after file.getName() and sent as octet-stream, after the one text
        // field.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(key, value)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(FILE_TYPE, file))
                .build();
        send(request(url, Constant.TOKEN).post(body), true, listener);
    }

    /**
     * Multipart form with one file.
     */
    public static void Post(String url, String fileKey, File file, OnBaseResponseListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(FILE_TYPE, file))
                .build();
        send(request(url, Constant.TOKEN).post(body), true, listener);
    }

    public static void PostByStr(String url, org.json.JSONObject body, OnBaseResponseListener listener) {
        send(request(url, Constant.TOKEN).post(RequestBody.create(JSON_TYPE, body.toString())), false, listener);
    }

    private static Request.Builder request(String url, String token) {
        // OkHttp rejects a null header value, so a missing token is sent as an empty token header.
        return new Request.Builder().url(serverUrl(url))
                .header("token", token == null ? "" : token)
                .header("User-Agent", Constant.USER_AGENT);
    }

    private static void send(Request.Builder builder, final boolean asMap, final OnBaseResponseListener listener) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure runs on an OkHttp thread, so failed() moves the message to the main
                // thread.
                failed(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final JSONObject data;
                try {
                    // The body can be read only once; finally closes the response on every path,
                    // while the status code stays readable afterwards.
                    body = response.body().string();
                    // Only a successful asMap response is parsed. A body that is not a JSON object
                    // throws here and is caught below, so the caller sees a failure with the
                    // parser's message.
                    data = response.isSuccessful() && asMap ? JSON.parseObject(body) : null;
                } catch (IOException | RuntimeException e) {
                    failed(listener, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // A non-2xx status passes the body text, not the status code, as the failure
                    // message.
                    failed(listener, body);
                    return;
                }
                // A new Handler on the main looper runs the listener on the UI thread, whatever
                // thread OkHttp delivered on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (asMap) {
                                listener.OnSuccessCallback(data);
                            } else {
                                listener.OnSuccessCallback(body);
                            }
                        } catch (JSONException e) {
                            // A JSONException thrown by the listener is only printed and never
                            // turned into OnFailedCallback.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private static void failed(final OnBaseResponseListener listener, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnFailedCallback(msg);
            }
        });
    }
}
