/*
 * Holds one upload record: post text, visibility, cover path, object key, upload and original file
 * paths, and upload time, with a state code tracking its stage from local to published.
 */
package com.jalroria.app.music.ugc.upload.service

data class UploadEntity(
    var textContent:String,
    var isPublic:Boolean,
    var state:Int = STATUS_LOCAL,
    var coverImagePath:String,
    var objectKey:String,
    var filePath:String,
    var originFilePath:String,
    var uploadTime:Long
) {
    companion object{
        const val STATUS_LOCAL = 0
        const val STATUS_UPLOADING = 1
        const val STATUS_UPLOAD_SUC = 2
        const val STATUS_UPLOAD_ERR = 3
        const val STATUS_PUBLISHING = 4
        const val STATUS_PUBLISH_SUC = 5
        const val STATUS_PUBLISH_ERR = 6
    }
}
