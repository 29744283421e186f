/*
 * Holds the score and video ArtTypeBean groups; either may be null.
 */
package com.jalroria.app.music.home.bean

data class ArtTypeResponse(
    val score: List<ArtTypeBean>?,
    val video: List<ArtTypeBean>?
)
