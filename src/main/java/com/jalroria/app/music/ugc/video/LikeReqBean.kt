/*
 * Holds a like target; contentParentId defaults to 0 but also accepts null.
 */
package com.jalroria.app.music.ugc.video

data class LikeReqBean(
    val contentId: Int,
    val contentType: Int,
    val contentParentId: Int? = 0
)
