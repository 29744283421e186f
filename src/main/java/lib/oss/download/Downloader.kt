/*
 * Fetches an object from the storage host into a local file on a DownloadManager pool thread, and
 * reports progress, success or failure to a listener on that same thread. The five-argument
 * download picks the URL: objects in UrlConfig's private bucket get a URL signed by the lazily
 * built presigner, and others are read at baseUrl/objectKey. An optional Range turns the fetch
 * into a resume that appends to the existing file. The signing aliases end in signUrl, and the two
 * plain download forms end in the five-argument download.
 */
package lib.oss.download

import app.common.UrlConfig
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.internal.ObjectURLPresigner
import com.alibaba.sdk.android.oss.model.Range
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.net.URI

/**
 * Downloads objects of a storage host to local files over HTTP, on a download thread; the
 * listener is called on that thread. Objects of the private bucket are fetched through a URL
 * signed with the temporary credentials from UrlConfig's STS address.
 */
class Downloader internal constructor(private val baseUrl: String) {

    /**
     * Only onSuccess must be implemented: onFailure passes to onFail, onFail passes to onError,
     * and onError does nothing by default, so a listener can override whichever of the three it
     * handles.
     */
    interface DownloadListener {
        fun onProgress(current: Long, total: Long) {}

        fun onSuccess()

        fun onFailure(code: String, errorMessage: String) = onFail(code, errorMessage)

        fun onFail(code: String, errorMessage: String) = onError(code, errorMessage)

        fun onError(code: String, errorMessage: String) {}
    }

    /**
     * Built on first use, so the credentials provider for UrlConfig's STS address is only made
     * once a signed URL is needed, and is then reused.
     */
    private val presigner by lazy {
        ObjectURLPresigner(URI(baseUrl), OSSAuthCredentialsProvider(UrlConfig.getStsUrl()), ClientConfiguration())
    }

    /** A URL for the object valid for [expires] seconds. Fetches credentials: not on the main thread. */
    fun signUrl(bucket: String, objectKey: String, expires: Long): String =
        presigner.presignConstrainedURL(bucket, objectKey, expires)

    fun getSignedUrl(bucket: String, objectKey: String, expires: Long) = signUrl(bucket, objectKey, expires)

    fun sign(bucket: String, objectKey: String, expires: Long) = signUrl(bucket, objectKey, expires)

    fun getObjectUrl(bucket: String, objectKey: String, expires: Long) = signUrl(bucket, objectKey, expires)

    fun download(localPath: String, bucket: String, objectKey: String, listener: DownloadListener) =
        download(localPath, bucket, objectKey, listener, null)

    fun downloadFile(localPath: String, bucket: String, objectKey: String, listener: DownloadListener) =
        download(localPath, bucket, objectKey, listener, null)

    /** With a range, only those bytes are fetched and appended to the file (a resumed download). */
    fun download(localPath: String, bucket: String, objectKey: String, listener: DownloadListener, range: Range?) {
        DownloadManager.threads.execute {
            try {
                // The signed URL is valid for 3600 seconds, one hour; objects of any other bucket
                // are fetched unsigned from baseUrl.
                val url = if (bucket == UrlConfig.getPrivateBucket()) signUrl(bucket, objectKey, 3600)
                else "$baseUrl/$objectKey"
                val request = Request.Builder().url(url)
                if (range != null) {
                    // Example: begin 100 with end -1 sends "bytes=100-", which runs to the
                    // object's end; begin 0 with end 499 sends "bytes=0-499", the first 500 bytes.
                    request.header("Range", "bytes=${range.begin}-" + if (range.end >= 0) range.end.toString() else "")
                }
                DownloadManager.httpClient.newCall(request.build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        // The HTTP status becomes the code, for example "404"; returning here
                        // means the local file is never opened.
                        listener.onFailure(response.code().toString(), "download $objectKey failed: ${response.message()}")
                        return@execute
                    }
                    // contentLength is -1 when the server sends no length, and onProgress then
                    // gets -1 as its total; for a 206 it is the length of the range, not of the
                    // whole object.
                    val total = body.contentLength()
                    // Appends only on 206 Partial Content. If the server ignores the range and
                    // answers 200 with the whole object, the file is rewritten from its start
                    // instead of getting a second copy appended.
                    val append = range != null && response.code() == 206
                    // parentFile is null for a bare file name, and then no folder is created.
                    File(localPath).parentFile?.mkdirs()
                    FileOutputStream(localPath, append).use { out ->
                        val input = body.byteStream()
                        val buffer = ByteArray(8192)
                        // Counts only the bytes of this response, so a resumed download reports
                        // progress from zero, not from range.begin.
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            listener.onProgress(done, total)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception ends as a failure with code -1, including one thrown from the
                // listener's onProgress; the message is used, or the exception's text when the
                // message is null. Returning here keeps onSuccess from also being called.
                listener.onFailure("-1", e.message ?: e.toString())
                return@execute
            }
            listener.onSuccess()
        }
    }
}
