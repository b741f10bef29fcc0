// Stands in for OkGo 3's request.base.Request: the chainable request. execute() sends it with
// OkHttp 3 and delivers the answer on the main thread. When the system property pdlx.server is
// set (e.g. http://127.0.0.1:8080), the request goes to that server, path and query kept.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Chained calls collect the method, URL, headers, fields and files. The OkHttp request is built
 * only in execute, so a URL that OkHttp cannot parse reaches onError with code -1 instead of being
 * thrown to the caller. GET puts the fields in the query; other methods send a form, or a
 * multipart body once a file is added.
 */
public abstract class Request<T, R extends Request> {

    /**
     * This is OkHttp's default client, with 10-second timeouts and no cookie jar. Real OkGo sends
     * through its own shared client, whose timeouts default to 60 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String method;
    private final String url;
    private Object tag;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private final Map<String, File> files = new LinkedHashMap<>();

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return self();
    }

    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        params.put(key, value);
        return self();
    }

    /** A file field: the body becomes multipart/form-data. */
    public R params(String key, File file) {
        files.put(key, file);
        return self();
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public void execute(final StringCallback callback) {
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            deliver(callback, null, -1);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    deliver(callback, response.body().string(), response.code());
                } catch (IOException e) {
                    deliver(callback, null, -1);
                } finally {
                    response.close();
                }
            }
        });
    }

    private okhttp3.Request build() {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("pdlx.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.get(server);
            target = target.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        RequestBody body = null;
        if ("GET".equals(method)) {
            HttpUrl.Builder query = target.newBuilder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                query.addQueryParameter(p.getKey(), p.getValue());
            }
            target = query.build();
        } else if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : files.entrySet()) {
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(OCTET_STREAM, f.getValue()));
            }
            body = multipart.build();
        }
        return builder.url(target).method(method, body).build();
    }

    private static void deliver(final StringCallback callback, String body, final int code) {
        final Response<String> response = new Response<>(body, code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code >= 200 && code < 300) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
