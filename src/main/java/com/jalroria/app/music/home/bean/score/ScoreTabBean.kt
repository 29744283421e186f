/*
 * Carries one score tab's data: nullable book-group and book pages, an artType and banners.
 */
package com.jalroria.app.music.home.bean.score

import com.jalroria.app.music.home.bean.TabScoreBanner

data class ScoreTabBean(
    val bookGroupVOPageInfo: BookGroupVOPageInfo?,
    val bookVOPageInfo: BookVOPageInfo?,
    val artType: Int,
    val bannerList: MutableList<TabScoreBanner>
)
