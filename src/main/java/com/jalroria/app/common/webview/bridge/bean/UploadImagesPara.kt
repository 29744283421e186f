/*
 * Every field is nullable and has no default, so each must be passed explicitly.
 */
package com.jalroria.app.common.webview.bridge.bean

data class UploadImagesPara(
    val localIds: List<String>?,
    val ossPaths: List<String>?,
    val isPrivateBucket: Int?,
    val handle: String?
)
