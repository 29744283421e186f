package com.jalroria.lib.upload.core

import java.io.File

/**
 * One file to put into a bucket under an object key. Once uploaded, [url] (also [objectUrl]) is
 * the object's key, to be joined with the bucket's host (UrlConfig.getStaticUrl …) for reading.
 */
class UploadRequest(val file: File, val bucketName: String, val objectKey: String) {
    var url: String? = null

    val objectUrl: String?
        get() = url

    override fun toString(): String = "UploadRequest(file=$file, bucketName=$bucketName, objectKey=$objectKey, url=$url)"
}
