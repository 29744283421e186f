package com.jalroria.app.jigou.course

/**
 * Answer of ppt/directory: every slice of the courseware as a catalogue entry, plus the detail of
 * its first page group, so the first ten pages need no second request.
 */
data class CoursePptDirBean(
    val pptSliceList: ArrayList<CoursePptCatalogueBean>,
    val pptDetail: CoursePptPageBean
)
