package com.jalroria.lib.share

/**
 * 一次分享的内容；code 为分享到的渠道，type 为内容类型（1 文字，2 图片，3 网页 …）
 */
data class ShareInfo(
    var code: ChannelCode,
    val type: Int,
    val title: String? = null,
    val content: String? = null,
    val thumbImageUrl: String? = null,
    val imageUrl: String? = null,
    val imageArray: List<String>? = null,
    val mediaPath: String? = null,
    val mediaUrl: String? = null,
    val linkUrl: String? = null,
    val imageBase64: String? = null,
    val imageBase64Array: List<String>? = null,
    val filePath: String? = null
)
