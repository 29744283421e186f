package com.jalroria.lib.biz.network;

import androidx.lifecycle.Observer;

/**
 * Observes a BizLiveData: a code-200 envelope gives onData its data, any other gives onError the
 * code and message (ErrorCode.ERROR_NETWORK when no answer came). The message is never null ("" when
 * none came): the app's Kotlin observers take it as a non-null String.
 */
public abstract class DefaultObserver<T> implements Observer<BizResponse<T>> {
    @Override
    public void onChanged(BizResponse<T> response) {
        if (response == null) {
            onError(ErrorCode.ERROR_JSON_PARSE.getCode(), "");
        } else if (response.isSuccessful()) {
            onData(response.getData());
        } else {
            onError(response.getCode(), response.getMsg() == null ? "" : response.getMsg());
        }
    }

    public abstract void onData(T data);

    public void onError(int code, String message) {
    }
}
