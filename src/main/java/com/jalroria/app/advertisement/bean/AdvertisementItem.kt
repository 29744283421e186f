/*
 * Serializable ad record. The start screen compares its type with AD_TYPE_IMAGE or AD_TYPE_VIDEO
 * and goes straight home for any other value.
 */
package com.jalroria.app.advertisement.bean

import java.io.Serializable

data class AdvertisementItem(
    val id: Long?, //ad_id
    val targetUrl: String?, // ad地址
    val popText: String?, // 展示文案
    val type: Int?, // 素材类型（图片/视频）
    val endShowTime: Long?, // 广告结束日期
    val url: String? // ad素材地址
): Serializable {

    companion object {
        const val AD_TYPE_IMAGE = 1
        const val AD_TYPE_VIDEO = 2
    }
}
