/*
 * Holds one classware id string and a bottom integer that defaults to zero.
 */
package com.jalroria.app.common.webview.bridge.bean

data class ClassWarePara(val classwareId: String, val bottom: Int = 0)
