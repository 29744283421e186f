/*
 * Pairs a mutable map of local patch file paths with the currently valid patch item.
 */
package com.jalroria.app.common.hotfix.bean

data class LocalStorageFlutterPatchBean(
    val localFlutterPatchFilePaths: MutableMap<String, String>,
    var validFlutterPatchItem: FlutterPatchItem?
)
