package com.jalroria.app.common.network;

import android.util.Log;

import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.DefaultCallback;

/**
 * A request callback that gets a failure as its code and message (the server's, or the network
 * layer's); by default the failure is only logged.
 */
public abstract class ApiCallback<T> extends DefaultCallback<T> {
    @Override
    public void onError(ApiException exception) {
        onError(exception.getCode(), exception.getMessage());
    }

    public void onError(int code, String message) {
        Log.w("ApiCallback", "request failed: " + code + " " + message);
    }
}
