/*
 * Serializable wrapper around a nullable list of AdvertisementItem entries.
 */
package com.jalroria.app.advertisement.bean

import java.io.Serializable

data class PageInfo(
    val dataList: List<AdvertisementItem>?
) : Serializable
