/*
 * Every field, including compress, is nullable without a default, so each must be passed.
 */
package com.jalroria.app.common.webview.bridge.bean

data class UploadVideoPara(
    val videoId: String?,
    val videoPath: String?,
    val isPrivateBucket: Int?,
    val handle: String?,
    val compress: Int?
)
