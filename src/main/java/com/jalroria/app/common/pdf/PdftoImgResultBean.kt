/*
 * Carries a result code and a mutable list of produced image paths.
 */
package com.jalroria.app.common.pdf

data class PdftoImgResultBean(
    val code: Int,
    val path: ArrayList<String>
)
