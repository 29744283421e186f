/*
 * Immutable collection record in which only description may be null.
 */
package com.jalroria.app.music.pgc

data class CollectionBean(
    val id: Int,
    val collectionName: String,
    val description: String?,
    val coverPicture: String,
    val isFavorited: Boolean
)
