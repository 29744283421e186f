package com.jalroria.lib.wvsupport;

/**
 * 描述: 原生发给 JS 的处理器调用，经 WebViewJavascriptBridge._handleMessageFromNative 送达；
 * callbackId 不为空时 JS 以它回传结果
 */
public final class JSRequest {
    public final String handlerName;
    public final String callbackId;
    public final String data;

    public JSRequest(String handlerName, String callbackId, String data) {
        this.handlerName = handlerName;
        this.callbackId = callbackId;
        this.data = data;
    }
}
