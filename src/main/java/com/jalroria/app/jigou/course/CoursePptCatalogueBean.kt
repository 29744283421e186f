/*
 * Holds one PPT catalogue entry: its ids, media URL and sort order.
 */
package com.jalroria.app.jigou.course

data class CoursePptCatalogueBean(
    val id: Int,
    val pptId: Int,
    val mediaUrl: String,
    val sort: Int
)
