// Stands in for OkGo 3's callback.StringCallback: receives the body as a String on the main
// thread. 2xx goes to onSuccess, anything else (or no answer, code -1) to onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
