package com.jalroria.lib.biz.network;

import android.util.Log;

/**
 * Receives the answer of BizCall.enqueue / BizLiveData.enqueue on the main thread. onSuccess gets
 * every envelope the server sent (null when the body was empty); by default a code-200 envelope
 * hands its data to onData and any other goes to onError with the server's code and message.
 */
public abstract class DefaultCallback<T> {
    public abstract void onData(T data);

    public void onSuccess(BizResponse<T> response) {
        if (response == null) {
            onError(new ApiException.ServerException(ErrorCode.ERROR_JSON_PARSE.getCode(), null, "empty response"));
        } else if (response.isSuccessful()) {
            onData(response.getData());
        } else {
            onError(new ApiException.ServerException(response.getCode(), null, response.getMsg()));
        }
    }

    public void onError(ApiException exception) {
        Log.w("DefaultCallback", "request failed: " + exception.getCode() + " " + exception.getMessage());
    }
}
