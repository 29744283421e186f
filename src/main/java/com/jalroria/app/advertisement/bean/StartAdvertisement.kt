/*
 * Serializable pairing of a nullable show flag with a nullable PageInfo.
 */
package com.jalroria.app.advertisement.bean

import java.io.Serializable

data class StartAdvertisement(
    val isShow: Boolean?, // 是否需要展示
    val pageInfo: PageInfo?
) : Serializable
