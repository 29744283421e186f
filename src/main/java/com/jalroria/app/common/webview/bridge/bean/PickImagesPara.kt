/*
 * Groups four nullable integers with no defaults, so each must be passed, possibly null.
 */
package com.jalroria.app.common.webview.bridge.bean

data class PickImagesPara(
    val maxCount: Int?,
    val needCrop: Int?,
    val cropType: Int?,
    val maxSize: Int?
)
