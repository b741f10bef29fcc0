package com.melmenia.pdlx.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Base of ApiHttp: sends its requests through OkGo and turns a {status, msg, data} answer into an
 * ApiRequestResult.
 */
public class ApiRequest {

    public void Get(String url, Object tag, HttpHeaders headers, HttpParams params, StringCallback callback) {
        OkGo.<String>get(url).tag(tag).headers(headers).params(params).execute(callback);
    }

    public void Post(String url, Object tag, HttpHeaders headers, HttpParams params, StringCallback callback) {
        OkGo.<String>post(url).tag(tag).headers(headers).params(params).execute(callback);
    }

    /**
     * Multipart upload: the params as form fields plus the file under fileKey.
     */
    public void PostFile(String url, Object tag, HttpParams params, HttpHeaders headers, String fileKey,
                         File file, StringCallback callback) {
        OkGo.<String>post(url).tag(tag).headers(headers).params(params).params(fileKey, file).execute(callback);
    }

    /**
     * data read as a list of maps; null when it is not an array of objects.
     */
    public ApiRequestResult ResultToListMap(String body, int status, String msg) {
        return result(body, msg, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    /**
     * data read as a map; null when it is not an object.
     */
    public ApiRequestResult ResultToMap(String body, int status, String msg) {
        return result(body, msg, new TypeToken<Map<String, Object>>() {}.getType());
    }

    private ApiRequestResult result(String body, String msg, Type type) {
        Object data;
        try {
            data = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), type);
        } catch (RuntimeException e) {
            data = null;
        }
        return new ApiRequestResult(msg, data);
    }
}
