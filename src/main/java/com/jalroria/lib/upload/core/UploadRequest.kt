package com.jalroria.lib.upload.core

import java.io.File

/**
 * One file to store as objectKey in bucket. Once the upload succeeded, url holds the object's
 * path, for UrlConfig to turn into an address.
 */
class UploadRequest(val file: File, val bucket: String, val objectKey: String) {
    var url: String? = null

    val objectUrl: String?
        get() = url
}
