/*
 * The constructor stores the target WebView, the page function's name and the callback; run then
 * makes the call and gives the task itself to JsFunctionResultCallback.
 */
package com.jalroria.lib.wvsupport;

/**
 * 描述: 在 WebView 的线程上执行 JS 函数 functionName()，返回值交给 bridgeCallback
 */
public final class CallJsFunctionTask implements Runnable {
    public final BridgeWebView webView;
    public final String functionName;
    public final BridgeCallback bridgeCallback;

    public CallJsFunctionTask(BridgeWebView webView, String functionName, BridgeCallback bridgeCallback) {
        this.webView = webView;
        this.functionName = functionName;
        this.bridgeCallback = bridgeCallback;
    }

    @Override
    public final void run() {
        // For functionName "getInfo" this evaluates "javascript:getInfo()"; no arguments are
        // passed.
        this.webView.evaluateJavascript("javascript:" + this.functionName + "()", new JsFunctionResultCallback<String>(this));
    }
}
