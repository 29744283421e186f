/*
 * Immutable value pairing a Long startup time with an intranet IP string.
 */
package com.jalroria.app.music.boot

data class BootInfoBean(val startupTime: Long, val intranetIp: String)
