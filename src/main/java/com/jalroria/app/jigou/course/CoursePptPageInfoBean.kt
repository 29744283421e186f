package com.jalroria.app.jigou.course

/**
 * One slide: its image, the image size in px (as the server sends it, text) and the hot spots on it.
 */
data class CoursePptPageInfoBean(
    val sliceMediaUrl: String,
    val sliceWidth: String?,
    val sliceHeight: String?,
    val pptElementDTOList: ArrayList<CoursePptElementListBean>?
)
