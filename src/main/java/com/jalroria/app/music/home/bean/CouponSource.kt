package com.jalroria.app.music.home.bean

/**
 *
 *  描述 渠道信息
 */
data class CouponSource(
    val couponSource: Int
)
