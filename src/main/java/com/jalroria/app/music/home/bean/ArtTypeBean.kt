/*
 * Pairs an artClass name with its ArtType list; Serializable.
 */
package com.jalroria.app.music.home.bean

import java.io.Serializable

data class ArtTypeBean(
    val artClass: String,
    val artTypes: List<ArtType>
): Serializable
