package com.jalroria.lib.wvsupport;

/**
 * 描述: 在 WebView 的线程上执行 JS 函数 functionName()，返回值交给 $bridgeCallback
 */
public final class BridgeWebView$callJSFunc$1 implements Runnable {
    public final BridgeWebView this$0;
    public final String $functionName;
    public final BridgeCallback $bridgeCallback;

    public BridgeWebView$callJSFunc$1(BridgeWebView webView, String functionName, BridgeCallback bridgeCallback) {
        this.this$0 = webView;
        this.$functionName = functionName;
        this.$bridgeCallback = bridgeCallback;
    }

    @Override
    public final void run() {
        this.this$0.evaluateJavascript("javascript:" + this.$functionName + "()", new BridgeWebView$callJSFunc$1$1<String>(this));
    }
}
