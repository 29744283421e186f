/*
 * Holds one coupon's status, type, value, threshold, expiry and link, with companion constants
 * naming the status and type codes.
 */
package com.jalroria.app.music.home.bean

/**
 *
 *  描述 优惠券实体信息
 */
data class CouponInfo(
    val cardId: Int?,
    val status: Int?,//优惠券状态0过期，1未使用，4已使用
    val productType: Int?,
    val productId: Int?,
    val couponId: Int?,
    val type: Int?,//优惠券类型
    val endTime: Long?,
    val value: Double?,
    val threshold: Double?,//使用门槛
    val name: String?,
    val couponNo: String?,
    val cardMemo: String?,
    val tartUrl: String?
) {
    companion object {

        const val COUPON_STATUS_EXPIRED = 0
        const val COUPON_STATUS_UNUSED = 1
        const val COUPON_STATUS_USED = 4

        /**
         * Codes for the type field; any other type value has no named constant here.
         */
        const val COUPON_TYPE_DISCOUNT = 1
        const val COUPON_TYPE_EXCHANGE = 2
    }
}
