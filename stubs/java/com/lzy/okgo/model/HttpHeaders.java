// Stands in for OkGo 3's model.HttpHeaders: request headers. Null values are not kept.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) headersMap.put(key, value);
    }

    public void clear() {
        headersMap.clear();
    }
}
