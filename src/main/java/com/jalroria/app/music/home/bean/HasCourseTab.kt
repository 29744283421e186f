/*
 * Wraps a single Boolean flag that says whether a course tab is present.
 */
package com.jalroria.app.music.home.bean

data class HasCourseTab(
    val hasCourseTab: Boolean,
)
