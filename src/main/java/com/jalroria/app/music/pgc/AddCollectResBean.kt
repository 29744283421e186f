/*
 * Wraps one integer id; data class equality compares only that value.
 */
package com.jalroria.app.music.pgc

data class AddCollectResBean(
    val id: Int,
)
