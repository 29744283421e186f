package com.jalroria.lib.upload.core

import android.os.Handler
import android.os.Looper
import app.common.UrlConfig
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import lib.util.AppUtil
import java.net.URI

/**
 * Stores files as objects of the storage host at baseUrl with the OSS SDK, signed with the
 * temporary credentials from UrlConfig's STS address. The callback runs on the main thread.
 */
class Uploader internal constructor(baseUrl: String) {

    interface UploadCallback {
        fun onSuccess(file: UploadRequest)
        fun onFailure(file: UploadRequest, errorCode: String, errorMessage: String)
    }

    /** The SDK addresses objects as /<bucket>/<key> under the host, so only the host is kept. */
    private val endpoint = URI(baseUrl).let { "${it.scheme}://${it.authority}" }

    private val client by lazy {
        OSSClient(AppUtil.getAppContext(), endpoint, OSSAuthCredentialsProvider(UrlConfig.getStsUrl()))
    }

    private val main = Handler(Looper.getMainLooper())

    /**
     * Uploads on the calling thread (not the main one); progress, when given, is told as bytes go.
     */
    @Suppress("UNCHECKED_CAST")
    fun upload(request: UploadRequest, progress: OSSProgressCallback<*>?): UploadResult {
        val put = PutObjectRequest(request.bucket, request.objectKey, request.file.absolutePath)
        if (progress != null) put.progressCallback = progress as OSSProgressCallback<PutObjectRequest>
        return try {
            client.putObject(put)
            request.url = request.objectKey
            UploadResult(true, null)
        } catch (e: ClientException) {
            UploadResult(false, e.message)
        } catch (e: ServiceException) {
            UploadResult(false, "${e.errorCode}: ${e.rawMessage}")
        }
    }

    fun upload(request: UploadRequest, callback: UploadCallback) {
        val put = PutObjectRequest(request.bucket, request.objectKey, request.file.absolutePath)
        client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(req: PutObjectRequest?, result: PutObjectResult?) {
                request.url = request.objectKey
                main.post { callback.onSuccess(request) }
            }

            override fun onFailure(req: PutObjectRequest?, clientError: ClientException?, serviceError: ServiceException?) {
                val code = serviceError?.errorCode ?: "ClientError"
                val message = serviceError?.rawMessage ?: clientError?.message ?: ""
                main.post { callback.onFailure(request, code, message) }
            }
        })
    }
}
