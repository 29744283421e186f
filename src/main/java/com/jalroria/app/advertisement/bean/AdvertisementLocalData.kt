/*
 * Ad whose asset is stored at localFilePath, passed to the start screen as a Serializable extra.
 * Both helpers treat an empty path as meaning there is no file.
 */
package com.jalroria.app.advertisement.bean

import android.text.TextUtils
import java.io.File
import java.io.Serializable

data class AdvertisementLocalData(
    val localFilePath: String,
    val id: Long,
    val type: Int,
    val url: String,
    val targetUrl: String?
) : Serializable {

    fun isLocalResourcesExist(): Boolean {
        return !TextUtils.isEmpty(localFilePath) && File(localFilePath).exists()
    }

    /**
     * Returns true only if the file existed and delete() succeeded.
     */
    fun deleteLocalResourcesFile(): Boolean {
        if (!TextUtils.isEmpty(localFilePath)) {
            var file = File(localFilePath)
            if (file.exists()) {
               return file.delete()
            }
        }
        return false
    }
}
