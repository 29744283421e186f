/*
 * Four required integers: content ID, content type, view type and parent content ID.
 */
package com.jalroria.app.music.score.video

data class AddCollectReqBean(
    val contentId: Int,
    val contentType: Int,
    val viewType: Int,
    val contentParentId: Int
)
