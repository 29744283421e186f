package com.jalroria.lib.wvsupport;

import android.content.Context;

/**
 * 描述: 通讯所用的 WebView：调用 JS 处理器、把 JS 的回调交给等待中的原生回调、把结果回给 JS
 */
public interface IWebView {
    Context getContext();

    /** 当前页面地址 */
    String currentUrl();

    /** 调用 JS 全局函数，函数的返回值交给 bridgeCallback */
    void callJSFunc(String functionName, BridgeCallback bridgeCallback);

    /** 调用页面注册的处理器；callback 不为空时，JS 经 response(callbackId, data) 回传结果 */
    void callJSHandler(String handlerName, Object data, BridgeCallback callback);

    default void callJSHandler(String handlerName, Object data) {
        callJSHandler(handlerName, data, null);
    }

    default void callJSHandler(String handlerName) {
        callJSHandler(handlerName, null, null);
    }

    /** JS 回传结果：交给 cbId 对应的原生回调 */
    void handleJSCallback(String cbData, String cbId);

    <T> void sendResponseToJS(JSResponse<T> jsResponse);

    <T> void sendResponseToJS(int code, T data, String msg, String callbackId);
}
