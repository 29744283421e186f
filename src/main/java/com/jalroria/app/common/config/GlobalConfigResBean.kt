/*
 * Wraps the score configuration, which is required and non-null.
 */
package com.jalroria.app.common.config

data class GlobalConfigResBean(
    val score: ScoreConfigBean
)
