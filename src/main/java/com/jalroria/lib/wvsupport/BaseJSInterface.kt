/*
 * Page JavaScript hands a result back through response; a non-empty responseId forwards the data
 * with that id to the webview's handleJSCallback, and otherwise the data is dropped.
 */
package com.jalroria.lib.wvsupport

import android.webkit.JavascriptInterface

/**
 * 描述: JS桥的基类，所有定义的注入JS桥都需要继承该类
 *
 */
abstract class BaseJSInterface(@JvmField val webview: IWebView) {

    /**
     * 当前桥的模块名称
     * 该名称会以特定方式与前缀拼接起来
     *
     * @see BridgeConfig.bridgePrefix
     */
    abstract var moduleName: String

    fun getWebview(): IWebView {
        return webview
    }

    @JavascriptInterface
    fun response(responseId: String?, data: String?) {
        if (!(responseId == null || responseId.length == 0)) {
            webview.handleJSCallback(data, responseId)
        }
    }
}
