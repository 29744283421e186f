package com.jalroria.app.music.home.bean

/**
 *
 *  描述 优惠券数据实体
 */
data class CouponInfoList(
        val myCouponUrl: String?,
        val hasMore: Boolean?,
        val dataList: List<CouponInfo>?
)
