/*
 * Position with default and relative X and Y, each paired with a flag saying whether it was
 * specified, plus placement and alignments.
 */
package com.jalroria.app.music.score.data

data class PositionData(
    val defaultX: Double,
    val isDefaultXSpecified: Boolean,
    val defaultY: Double,
    val isDefaultYSpecified: Boolean,
    val relativeX: Double,
    val isRelativeXSpecified: Boolean,
    val relativeY: Double,
    val isRelativeYSpecified: Boolean,
    val placement: Placement,
    val verticalAlignment: VerticalAlignment,
    val horizontalAlignmnet: HorizontalAlignment

) {
}
