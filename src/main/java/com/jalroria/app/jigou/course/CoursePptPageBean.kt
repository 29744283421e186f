package com.jalroria.app.jigou.course

/**
 * Answer of ppt/detail: the courseware name and one page group of its slices.
 */
data class CoursePptPageBean(
    val pptName: String?,
    val pptSlicePageInfo: SlicePageInfo
) {
    data class SlicePageInfo(val hasMore: Boolean, val dataList: ArrayList<CoursePptPageInfoBean>)
}
