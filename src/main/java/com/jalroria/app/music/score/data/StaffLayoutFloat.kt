/*
 * Carries one float, the staff layout height, as a value object.
 */
package com.jalroria.app.music.score.data

data class StaffLayoutFloat(
    val staffLayoutHeight: Float
)
