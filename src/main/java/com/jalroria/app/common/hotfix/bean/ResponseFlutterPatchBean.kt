/*
 * Wraps a single nullable patch item, as received in a patch response.
 */
package com.jalroria.app.common.hotfix.bean

data class ResponseFlutterPatchBean(
    val patchInfo: FlutterPatchItem?
)
