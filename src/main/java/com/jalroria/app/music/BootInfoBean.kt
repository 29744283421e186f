/*
 * Pairs a startup time with an intranet IP string as an immutable value.
 */
package com.jalroria.app.music

data class BootInfoBean(
    val startupTime: Long,
    val intranetIp: String
)
