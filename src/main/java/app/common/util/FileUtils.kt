/*
 * Creates empty files in either the app's external files directory or the public Downloads
 * directory, encodes a file as Base64 and checks a file against an MD5 hex digest. Both create
 * methods first delete any existing file of the same name and make missing parent directories.
 * They then create a new empty file and return its absolute path, or null when creation throws an
 * IOException.
 */
package app.common.util

import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import lib.util.AppUtil
import cn.hutool.crypto.digest.MD5
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object FileUtils {
    fun createAppFile(fileDir: String?, fileName: String?): String? {
        val appContext = AppUtil.getApplication()
        var file: File? = null
        var filePath: String? = null
        val appFile = appContext.getExternalFilesDir(null)

        // fileDir从 / 开始
        var dir = fileDir
        // The directory is normalised to a relative path with a trailing slash. For example,
        // "/audio" becomes "/audio/" and then "audio/", which gives <appFiles>/audio/<fileName>; a
        // null or empty value puts the file directly in the app directory.
        dir = if (dir.isNullOrEmpty()) {
            ""
        } else {
            if (!dir.endsWith("/")) {
                "$dir/"
            } else {
                dir
            }
        }
        if (dir.startsWith("/")) {
            dir = dir.substring(1)
        }

        file = File("$appFile/$dir", fileName)
        // Deleting first means createNewFile makes a fresh, empty file and no old contents
        // survive.
        if (file.exists()) {
            file.delete()
        }
        val parentFile = file.parentFile
        if (parentFile?.exists() == false) {
            parentFile?.mkdirs()
        }

        try {
            // The boolean result is ignored, so the path is returned whenever no IOException is
            // thrown.
            file.createNewFile()
            filePath = file.absolutePath
            return filePath
        } catch (e: IOException) {
        }
        return filePath
    }

    fun createFile(fileDir: String = "", fileName: String, isDownload: Boolean = false): String? {
        // When isDownload is true, fileDir is ignored and the file always goes straight into
        // Downloads.
        return if (isDownload)
            createDownloadFile(fileName)
        else
            createAppFile(fileDir, fileName)
    }

    fun createDownloadFile(fileName: String): String? {
        var file: File? = null
        var filePath: String? = null
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        file = File("$dir/", fileName)
        if (file.exists()) {
            file.delete()
        }
        val parentFile = file.parentFile
        if (parentFile?.exists() == false) {
            parentFile?.mkdirs()
        }

        try {
            file.createNewFile()
            filePath = file.absolutePath
            return filePath
        } catch (e: IOException) {
        }
        return filePath
    }

    fun fileToBase64(path: String?): String? {
        // A null or empty path gives null; read errors are printed and also give null.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var inputStream: FileInputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            inputStream = FileInputStream(path)
            data = ByteArray(inputStream.available())
            inputStream.read(data)
            // Base64.DEFAULT inserts line breaks into long output, so the string is not a single
            // line.
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun checkMd5(md5: String, file: File): Boolean {
        // The whole file is hashed and its hex string is compared with md5 exactly, so the letter
        // case must match.
        val hash = MD5.create().digestHex(file)
        return hash == md5
    }
}
