package com.jalroria.app.common.webview.bridge.bean

/**
 * @des 页面下拉
 */
data class PullRefreshPara(val registry: Int, val handle: String)
