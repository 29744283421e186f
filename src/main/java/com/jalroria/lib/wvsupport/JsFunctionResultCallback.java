/*
 * Hands the string a WebView script evaluation returns straight to the bridge callback of the task
 * it was built for.
 */
package com.jalroria.lib.wvsupport;

import android.webkit.ValueCallback;

public final class JsFunctionResultCallback<T> implements ValueCallback<String> {
    public final CallJsFunctionTask task;

    public final void onReceiveValue(String it) {
        BridgeCallback callback = this.task.bridgeCallback;
        callback.onCallback(it);
    }

    public JsFunctionResultCallback(CallJsFunctionTask task) {
        this.task = task;
    }
}
