/*
 * Wraps a list of ArtTypeBooks, each pairing an artType code with an optional list of book types.
 */
package com.jalroria.app.music.home.bean.score

data class ArtTypeList(val dataList:List<ArtTypeBooks>)
