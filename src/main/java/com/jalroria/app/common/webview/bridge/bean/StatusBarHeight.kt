/*
 * Wraps one integer height that defaults to zero when no value is supplied.
 */
package com.jalroria.app.common.webview.bridge.bean

data class StatusBarHeight(val statusBarHeight: Int = 0)
