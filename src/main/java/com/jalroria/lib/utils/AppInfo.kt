package com.jalroria.lib.utils

/**
 * The client facts sent with every request in the "client" header, as JSON.
 */
data class AppInfo(
    val deviceModel: String?,
    val appVersion: String?,
    val appVersionCode: Int,
    val platform: Int,
    val longitude: String?,
    val latitude: String?,
    val networkType: String?,
    val osVersion: String?,
    val channel: String?,
    val imei: String?,
    val mac: String?,
    val deviceId: String?,
    val display: String?,
    val coordType: String?,
    val designWidth: Int,
    val extra: String?
)
