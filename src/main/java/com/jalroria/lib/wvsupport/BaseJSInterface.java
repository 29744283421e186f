package com.jalroria.lib.wvsupport;

import android.webkit.JavascriptInterface;

/**
 * 描述: JS桥的基类，所有定义的注入JS桥都需要继承该类
 *
 */
public abstract class BaseJSInterface {
    public final IWebView webview;

    public BaseJSInterface(IWebView webview) {
        this.webview = webview;
    }

    /**
     * 获取当前桥的模块名称
     * 该名称会以特定方式与前缀拼接起来
     *
     * @see BridgeConfig#bridgePrefix
     */
    public abstract String getModuleName();

    /**
     * 设置当前桥的模块名称
     * 该名称会以特定方式与前缀拼接起来
     *
     * @see BridgeConfig#bridgePrefix
     */
    public abstract void setModuleName(String name);

    public final IWebView getWebview() {
        return webview;
    }

    @JavascriptInterface
    public final void response(String responseId, String data) {
        if (!(responseId == null || responseId.length() == 0)) {
            webview.handleJSCallback(data, responseId);
        }
    }
}
