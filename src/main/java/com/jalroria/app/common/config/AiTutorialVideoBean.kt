/*
 * Tutorial video entry: integer type defaulting to 0 and a nullable url.
 */
package com.jalroria.app.common.config

data class AiTutorialVideoBean(
    val type: Int = 0,
    val url: String?,
)
