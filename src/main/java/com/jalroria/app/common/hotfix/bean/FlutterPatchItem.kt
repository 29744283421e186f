/*
 * Patch entry holding an id, hash, patch path and applicable app versions, all nullable.
 */
package com.jalroria.app.common.hotfix.bean

data class FlutterPatchItem(
    val id: String?,
    val hash: String?,
    val patchPath: String?,
    val appVersionList: List<String>?
)
