package com.jalroria.app.common.bean.ugc

import com.jalroria.app.common.share.ShareInfoBean
import java.io.Serializable

/**
 * One item of a home module (banner, recommend card, exam level, recent study, AI product,
 * "paradise" show ...): each module fills the fields it needs, the rest stay null. Serializable,
 * because the home list hands its items to the show player as an extra; the share info, a
 * Parcelable, is not carried along.
 */
data class ModuleItemDataBean(
    val id: Int? = null,
    val type: Int? = null,
    val targetUrl: String? = null,
    val pictureUrl: String? = null,
    val coverUrl: String? = null,
    val popText: String? = null,
    val title: String? = null,
    val text: String? = null,
    val tags: String? = null,
    val chargeType: Int? = null,
    val width: Int = 0,
    val height: Int = 0,
    val viewCount: Int? = null,
    val playCount: Int? = null,
    val userId: Int? = null,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val contentUrls: Array<String>? = null,
    var isStar: Boolean? = null,
    var starCount: Int? = null,
    var reviewCount: Int? = null,
    val iconsUrl: String? = null,
    val examineesName: String? = null,
    val itemDesc: String? = null,
    val gradeType: Int? = null,
    val productName: String? = null,
    val productNameDesc: String? = null,
    val productPrice: Double? = null,
    val marketPrice: Double? = null,
    val timeUnitName: String? = null,
    val productDescTitle: String? = null,
    val productPriceDesc: String? = null,
    val productDescList: List<String>? = null,
    @Transient val shareInfo: ShareInfoBean? = null
) : Serializable
