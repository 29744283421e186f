/*
 * Holds a content id, type and parent id, all required integers.
 */
package com.jalroria.app.music.pgc

data class AddCollectReqBean(
    val contentId: Int,
    val contentType: Int,
    val contentParentId: Int,
)
