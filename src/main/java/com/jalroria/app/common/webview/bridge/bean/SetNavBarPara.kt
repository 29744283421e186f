/*
 * Defaults set visibility to 1 and isH5Back to the string "0", not a number.
 */
package com.jalroria.app.common.webview.bridge.bean

data class SetNavBarPara(
    val visibility: Int = 1,
    val title: String = "",
    val isH5Back: String = "0"
)
