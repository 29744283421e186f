package com.jalroria.app.music.home.bean

/**
 *
 *  描述  领取优惠券弹窗业务信息
 */
data class CouponActivityInfo(
    val activityId: Int?,
    val targetUrl: String?,
    val participated: Int?
)
