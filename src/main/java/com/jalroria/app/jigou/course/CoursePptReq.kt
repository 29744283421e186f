package com.jalroria.app.jigou.course

/**
 * Body of the ppt/directory and ppt/detail requests: one courseware (its pptId as courseId) and
 * the window of pageSize slices that starts at slice page.
 */
data class CoursePptReq(val courseId: Int, val page: Int, val pageSize: Int)
