package com.jalroria.lib.wvsupport;

import android.webkit.ValueCallback;

public final class BridgeWebView$callJSFunc$1$1<T> implements ValueCallback<String> {
    public final BridgeWebView$callJSFunc$1 outer;

    public final void onReceiveValue(String it) {
        BridgeCallback callback = this.outer.$bridgeCallback;
        callback.onCallback(it);
    }

    public BridgeWebView$callJSFunc$1$1(BridgeWebView$callJSFunc$1 outer) {
        this.outer = outer;
    }
}
