package com.jalroria.app.jigou.course

/**
 * A hot spot on a slide. x and y are percentages of the slide's width and height. mediaType: 1
 * video shown over the slide, 2 audio, 3 image set, 4 web link.
 */
data class CoursePptElementListBean(
    val mediaType: Int,
    val mediaUrl: String?,
    val x: Float,
    val y: Float
)
