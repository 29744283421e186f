/*
 * Describes an available app update, including its forced flag, content lines and download URL.
 */
package com.jalroria.app.music.account.bean

data class AppVersion(
    val version: String,
    val forceUpdate: Boolean,
    val title: String,
    val contents: Array<String>,
    val updateUrl: String
)
