package com.jalroria.lib.biz.webview.impl.payment

/**
 * WeChat payment parameters from the server (the fields of the OpenSDK's PayReq); the server names
 * them in WeChat's lower-case form, and [packageValue] "package", hence its own deserializer.
 */
data class PaymentParaResponse(
    val appId: String?,
    val partnerId: String?,
    val prepayId: String?,
    val packageValue: String?,
    val nonceStr: String?,
    val timeStamp: String?,
    val sign: String?
)
