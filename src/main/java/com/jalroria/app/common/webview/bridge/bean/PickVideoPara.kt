/*
 * Carries four nullable integers with no defaults, so callers must handle null for each.
 */
package com.jalroria.app.common.webview.bridge.bean

data class PickVideoPara(
    val type: Int?,
    val maxSize: Int?,
    val maxDuration: Int?,
    val minDuration: Int?
)
