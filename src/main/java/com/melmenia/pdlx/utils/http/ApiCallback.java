/*
 * Receives the outcome of an ApiHttp request as either an error text or a success payload.
 */
package com.melmenia.pdlx.utils.http;

public interface ApiCallback {

    public void onError(String error);

    public void onSuccess(Object json);
}
