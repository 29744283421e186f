/*
 * Holds page size, margins, system spacing and a scaling pair, and turns that pair into tenths per
 * millimetre or per inch.
 */
package com.jalroria.app.music.score.data

data class LayoutData(
    val scalingMillimeters: Double,
    val scalingTenths: Double,
    val pageWidth: Double,
    val pageHeight: Double,
    val pageLeftMargin: Double,
    val pageRightMargin: Double,
    val pageTopMargin: Double,
    val pageBottomMargin: Double,
    val systemLeftMargin: Double,
    val systemRightMargin: Double,
    val topSystemDistance: Double
) {
    /**
     * Divides tenths by millimetres, so 40 tenths over 7.0 mm gives about 5.714; a zero
     * scalingMillimeters yields Infinity or NaN rather than throwing.
     */
    fun tenthsPerMillimeter(): Double = scalingTenths / scalingMillimeters
    /**
     * Scales by 25.4 mm per inch, so 40 tenths over 7.0 mm gives 1016 / 7, about 145.14 tenths per
     * inch.
     */
    fun tenthsPerInch(): Double = tenthsPerMillimeter() * 25.4
}
