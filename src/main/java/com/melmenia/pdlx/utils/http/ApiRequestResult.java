package com.melmenia.pdlx.utils.http;

/**
 * A parsed answer: the server's msg and its data as a list of maps or a map.
 */
public class ApiRequestResult {

    private final String errors;
    private final Object listMapObject;

    public ApiRequestResult(String errors, Object listMapObject) {
        this.errors = errors;
        this.listMapObject = listMapObject;
    }

    public String getErrors() {
        return errors;
    }

    public Object getListMapObject() {
        return listMapObject;
    }
}
