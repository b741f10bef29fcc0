/*
 * Wraps the inherited Post, Get and PostFile calls of ApiRequest: callers stage headers, form
 * params and URL query pairs on the instance, fire one request, and get the outcome through a
 * single ApiCallback. Each request method stores the callback in a shared field and passes the
 * staged headers and params. Its response and error callbacks then clear those headers and params,
 * so the staging calls must come before the request method. Most methods parse the body as JSON
 * with status, msg and data keys and treat data equal to the text false as a failure; getToStr and
 * postFile hand the raw body on unchecked. Three methods add a token header read from ACache.
 */
package com.melmenia.pdlx.utils.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttp extends ApiRequest {

    /**
     * headers and params are filled by putHeader and put, read by the next request method, and
     * cleared in that request's success and error callbacks.
     */
    private HttpHeaders headers = new HttpHeaders();
    private HttpParams params = new HttpParams();
    /**
     * Only getToMap, getToString and getToStr clear addUrl and build these pairs into the URL.
     */
    private HashMap<String, Object> addUrl = new HashMap<>();
    /**
     * Every request method overwrites this field, and the anonymous callbacks read the field, not
     * the method argument, when the response arrives.
     */
    private ApiCallback callback;
    /**
     * Set from ResultToListMap or ResultToMap by the list and map methods; the string, getToStr
     * and postFile methods never set it.
     */
    private ApiRequestResult result;
    private Gson gson;
    private Context context;


    /**
     * 上下文
     *
     * @param c
     */
    public ApiHttp(Context c) {
        // The context is kept for the ACache lookups of the token in postToString, getToString and
        // postFile.
        context = c;
    }
    /**
     * 添加请求url的参数
     *
     * @param key
     * @param val
     */
    public void putUrl(String key, Object val) {
        addUrl.put(key, val);
    }
    /**
     * 添加Header参数
     *
     * @param key
     * @param val
     */
    public void putHeader(String key, String val) {
        // Headers put here are passed to the next request method only and then cleared in its
        // callback; the token methods add their token on top of them.
        this.headers.put(key, val);
    }
    /**
     * 添加post方式参数
     *
     * @param key
     * @param val
     */
    public void put(String key, String val) {
        // params is passed to every request method's inherited call, the GET ones included.
        this.params.put(key, val);
    }

    /**
     * 服务器网络请求，返回的数据：list
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void postToList(String api, Object tag, ApiCallback callback) {
        this.callback = callback;
        Post(api, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Staged headers and params are cleared first, so the instance is ready for the
                // next request even when the parsing below fails.
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                int status;
                String msg, data;
                try {
                    // optInt and optString yield 0 and an empty string for missing keys instead of
                    // throwing, so the catch is for a body that does not parse as a JSON object.
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                // ResultToListMap gets the raw body plus the parsed status and msg, and runs
                // before the data check because both branches read from result.
                result = ApiHttp.this.ResultToListMap(response.body(), status, msg);
                // A JSON false in data comes back from optString as the text "false", so
                // {"status":1,"msg":"x","data":false} goes to onError with result.getErrors(); any
                // other data value, a missing one included, counts as success.
                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(result.getErrors());
                } else {//请求成功
                    ApiHttp.this.callback.onSuccess(result.getListMapObject());
                }

            }

            // super.onError runs first, then the staged headers and params are cleared as on
            // success, and then the callback gets the HTTP code as a string, so 404 becomes "404".
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                // If response.code() throws NullPointerException, the catch writes only a log
                // line.
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }
            }
        });
    }

    /**
     * 服务器网络请求，返回的数据：list
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void getToList(String api, Object tag, ApiCallback callback) {
        // Same flow as postToList but through the inherited Get; no putUrl pairs are added to the
        // URL.
        this.callback = callback;
        Get(api, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                int status;
                String msg, data;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                result = ApiHttp.this.ResultToListMap(response.body(), status, msg);
                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(result.getErrors());
                } else {//请求成功
                    ApiHttp.this.callback.onSuccess(result.getListMapObject());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }

            }
        });
    }

    /**
     * 服务器网络请求，返回的数据：map
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void postToMap(String api, Object tag, ApiCallback callback) {
        // Same flow as postToList, but the body is parsed with ResultToMap; success still delivers
        // result.getListMapObject().
        this.callback = callback;
        Post(api, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                int status;
                String msg, data;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                result = ApiHttp.this.ResultToMap(response.body(), status, msg);
                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(result.getErrors());
                } else {//请求成功
                    ApiHttp.this.callback.onSuccess(result.getListMapObject());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }

            }
        });
    }

    /**
     * 服务器网络请求，返回的数据：map
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void getToMap(String api, Object tag, ApiCallback callback) {
        this.callback = callback;
        // Each putUrl pair is appended directly after api as key=val&, in HashMap iteration order
        // rather than insertion order; for example, api "list?" with {page=2} gives
        // "list?page=2&", and the trailing & is then cut, giving "list?page=2".
        String url = api;
        Iterator iter = addUrl.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            url += key + "=" + val + "&";
        }

        url = url.substring(0, url.length() - 1);
        // addUrl is cleared here, before the request is sent, whereas getToString and getToStr
        // clear it in their callbacks.
        addUrl.clear();

        Get(url, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                int status;
                String msg, data;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                result = ApiHttp.this.ResultToMap(response.body(), status, msg);

                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(result.getErrors());
                } else {//请求成功
                    ApiHttp.this.callback.onSuccess(result.getListMapObject());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "---onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }
            }
        });
    }

    /**
     * 服务器网络请求，返回的数据：原生json
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void postToString(String api, Object tag, ApiCallback callback) {
        this.callback = callback;
        // The token header is read from ACache under post_token just before sending and is cleared
        // with the other headers when the response arrives.
        headers.put("token", ACache.get(context).getAsString("post_token"));

        Debug.e("-----params---ApiHttp-->" + params.toString());

        Post(api, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                int status;
                String msg, data;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                // A status of 0, which optInt also yields when the key is missing, is a failure
                // reported with msg before data is looked at.
                if (status == 0) {
                    ApiHttp.this.callback.onError(msg);
                    return;
                }

                // Reached only with a non-zero status; data equal to "false" still fails, and msg
                // is reported rather than a parsed error list.
                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(msg);
                } else {//请求成功
                    // On success the whole raw body string is passed, not the data field alone.
                    ApiHttp.this.callback.onSuccess(response.body());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }

            }
        });
    }

    /**
     * 服务器网络请求，返回的数据：原生json
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void getToString(String api, Object tag, ApiCallback callback) {
        // Combines the query building of getToMap with the token header and status check of
        // postToString.
        this.callback = callback;
        String url = api;
        // mark records whether any pair was appended, so the trailing & is trimmed only when one
        // exists; with no pairs, api is sent unchanged.
        boolean mark = false;
        Iterator iter = addUrl.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            url += key + "=" + val + "&";
            mark = true;
        }

        if (mark)
            url = url.substring(0, url.length() - 1);

        headers.put("token", ACache.get(context).getAsString("post_token"));

        Get(url, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                // addUrl is cleared in this callback and in onError, so the pairs built into this
                // URL are not reused by the next call.
                ApiHttp.this.addUrl.clear();
                int status;
                String msg, data;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    status = obj.optInt("status");
                    msg = obj.optString("msg");
                    data = obj.optString("data");
                } catch (JSONException ex) {
                    ApiHttp.this.callback.onError("-----json数据解析失败--");
                    ex.printStackTrace();
                    return;
                }
                if (status == 0) {
                    ApiHttp.this.callback.onError(msg);
                    return;
                }

                if (data.equals("false")) {//请求失败
                    ApiHttp.this.callback.onError(msg);
                } else {//请求成功
                    ApiHttp.this.callback.onSuccess(response.body());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                ApiHttp.this.addUrl.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    // When response.code() throws NullPointerException, the callback still learns
                    // of the failure through a fixed network-error message.
                    ApiHttp.this.callback.onError("网络错误！");
                    Log.e("----onError--->", "response.code()  返回null ");
                }
            }
        });
    }

    /**
     * 获取返回值信息
     *
     * @param api
     * @param tag
     * @param callback
     */
    public void getToStr(String api, Object tag, ApiCallback callback) {
        // Builds the URL the same way as getToString, but sends no token header and skips the JSON
        // checks: any response body, whatever its content, goes to onSuccess.
        this.callback = callback;
        String url = api;
        boolean mark = false;
        Iterator iter = addUrl.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            url += key + "=" + val + "&";
            mark = true;
        }
        if (mark)
            url = url.substring(0, url.length() - 1);

        // Headers and params staged with putHeader and put are still passed with this request.
        Get(url, tag, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                ApiHttp.this.addUrl.clear();
                ApiHttp.this.callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                // addUrl is cleared on both outcomes, so the pairs apply to this one request only.
                ApiHttp.this.addUrl.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    ApiHttp.this.callback.onError("网络错误！");
                    Log.e("----onError--->", "response.code()  返回null ");
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param url      上传URL
     * @param tag      标识
     * @param fileName 文件名
     * @param f        文件
     * @param callback 回调
     */
    public void postFile(String url, Object tag, String fileName, File f, ApiCallback callback) {
        this.callback = callback;

        headers.put("token", ACache.get(context).getAsString("post_token"));
        // PostFile takes params before headers, the reverse of Post and Get; fileName and f are
        // passed on, together with the token header added above.
        PostFile(url, tag, params, headers, fileName, f, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                // The raw body is delivered without any status or data check.
                ApiHttp.this.callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ApiHttp.this.headers.clear();
                ApiHttp.this.params.clear();
                try {
                    ApiHttp.this.callback.onError(response.code() + "");
                    Log.e("----onError--->", "----onError--code-->" + response.code());
                } catch (NullPointerException ex) {
                    Log.e("----onError--->", "response.code()  返回null ");
                }
            }
        });
    }

}
