/*
 * Runs queued upload jobs in the background: a new job compresses a local video, uploads the
 * result to object storage, then publishes it through the API, while a retry job resumes from a
 * stored failure record. The current job's text, visibility, cover, object key and cache file live
 * in UgcBridgeState. Each step copies these into a record in UGCUploadDataManager through
 * saveEntityState and posts an event through postStatus on the main thread. A successful publish
 * deletes the record, and a failure leaves it with an error state for a later retry intent.
 */
package com.jalroria.app.music.ugc.upload.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.jalroria.app.music.ugc.upload.ShowReqBean
import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager.INSTANCE as UGCUploadDataManager
import com.jalroria.lib.biz.oss.BizType

import app.bridge.event.EventCenter
import lib.network.ApiServiceFactory
import com.jalroria.lib.upload.core.UploadManagerFactory
import com.jalroria.lib.upload.core.UploadRequest as OssUploadRequest
import lib.util.AppUtil
import com.jalroria.lib.util.ToastUtil
import app.common.SharedValue.companion as SharedValue
import app.common.UrlConfig
import app.common.util.Logger
import app.common.util.UserHelper
import app.common.util.VideoProcessor.Companion as VideoProcessor
import app.music.module.feature.ugc.R
import app.ugc.guide.UgcService
import app.ugc.bridge.UgcBridgeState

import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.io.File

/**
 * Intents are handled one at a time on the IntentService worker thread, so uploadFlag and
 * videoPath hold the values of whichever job ran last when onDestroy reads them.
 */
class UploadService(name: String = "upload") : IntentService(name) {
    /**
     * 1 means a new upload from a local video and 2 a retry of a stored record; onDestroy uses it
     * to choose what to release.
     */
    private var uploadFlag = 0
    /**
     * Lets postStatus deliver events on the main thread; its queue is cleared in onDestroy, which
     * drops any event not yet delivered.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Read by saveEntityState as the record's origin path, and used as the upload source when
     * compression fails.
     */
    private var videoPath = "" // 原始本地file路径

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * IntentService's start path calls onStart, and super enqueues the intent for onHandleIntent;
     * the service is then promoted to the foreground with a low-importance notification.
     */
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        // On Android O and later the channel must exist before a notification can use it; older
        // versions ignore the channel id.
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "UploadService"
            val channelName = "UploadService"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_logo)
            notificationBuilder.setContentTitle("发布小咖秀")
            notificationBuilder.setContentText("正在发布小咖秀...")
            notificationBuilder.build()
        } else {
            val notificationBuilder = NotificationCompat.Builder(this, "UploadService")
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_logo)
            notificationBuilder.setContentTitle("发布小咖秀")
            notificationBuilder.setContentText("正在发布小咖秀...")
            notificationBuilder.build()
        }
        // The shared counter is incremented before use, so each start gets a new notification id,
        // e.g. 3 becomes 4.
        SharedValue.value++
        startForeground(SharedValue.value, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A new upload may still hold the video processor, so it is released before the bridge
        // state is reset; a retry only resets the bridge state.
        if (uploadFlag == 1){
            VideoProcessor.release()
            resetPublishState()
        }
        if (uploadFlag == 2){
            resetPublishState()
        }
        stopForeground(true)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (null == intent) return
        UgcBridgeState.setDebugMode(true)
        uploadFlag = intent.getIntExtra("flag",0)
        when (uploadFlag){
            // New upload: the bridge state is filled either from the pending publish data, with an
            // empty token and the thumbnail from the extra, or from an existing record found by
            // obj_key.
            1->{
                if (intent.hasExtra("video_path")){
                    videoPath = intent.getStringExtra("video_path")!!
                    val uploadEntity = UGCUploadDataManager.getPublishData()
                    if (null == uploadEntity) {
                        ToastUtil.show(this, "发布失败，请重试")
                        return
                    }
                    UgcBridgeState.setToken("")
                    UgcBridgeState.setVersionName(intent.getStringExtra("video_thumb_path"))
                    UgcBridgeState.setChannel(uploadEntity.textContent)
                    UgcBridgeState.setEnabled(uploadEntity.isPublic == 1)
                }else if (intent.hasExtra("obj_key")){
                    val objKey = intent.getStringExtra("obj_key")
                    val uploadEntity = UGCUploadDataManager.get(objKey!!)
                    videoPath = uploadEntity!!.originFilePath
                    UgcBridgeState.setToken(uploadEntity.objectKey)
                    UgcBridgeState.setEnabled(uploadEntity.isPublic)
                    UgcBridgeState.setChannel(uploadEntity.textContent)
                    UgcBridgeState.setVersionName(uploadEntity.coverImagePath)
                }
                if (videoPath.isEmpty()){
                    ToastUtil.show(this, "发布失败，请重试")
                    return
                }
                // Compressed output goes to a video folder under the app's external files
                // directory, which is created on first use.
                val mFile  = File(AppUtil.instance.context.getExternalFilesDir(null)?.absolutePath, "/video")
                if (mFile .exists().not()) {
                    mFile.mkdirs()
                }
                // the same name is used for the compressed file and the default object key
                val fileName = "${UserHelper.getUserId()}_${System.currentTimeMillis()}.mp4"
                val mMediaFile  = File("${mFile}/", fileName)
                val token = UgcBridgeState.token
                // A key is derived only when none was loaded, e.g. user 42 gives
                // ugc/42_<millis>.mp4, which matches the compressed file's name.
                if (token.isNullOrEmpty()) {
                    UgcBridgeState.setToken("ugc/${fileName}")
                }
                // A record in state 0 (STATUS_LOCAL) is saved before compression starts, and
                // listeners get a first event with progress 0.
                saveEntityState(0)
                postStatus(UgcBridgeState.token,0,0)
                // Must be set before compression, since both callbacks below read it to start the
                // upload.
                UgcBridgeState.setCacheFile(mMediaFile)
                val st = System.currentTimeMillis()
                VideoProcessor.compressVideo(videoPath,mMediaFile.absolutePath,object : RxFFmpegInvoke.IFFmpegListener{
                    override fun onFinish() {
                        Logger.info("Service compress","${System.currentTimeMillis()-st}")
                        Logger.info("Service compress","finish")
                        // The compressed copy is uploaded with isError false, so it is deleted
                        // after a successful upload.
                        startCompressing()
                        startUploading()  //变更显示上传状态事件
                        uploadFile(UgcBridgeState.cacheFile!!, UrlConfig.getBucketNameFor(BizType.UGC), UgcBridgeState.token, false)
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                        Logger.info("Service compress","$progress")
                    }

                    // Cancelling only releases the processor; no upload starts and the record
                    // keeps its local state.
                    override fun onCancel() {
                        Logger.info(" compress","cancel")
                        VideoProcessor.release()
                    }

                    override fun onError(message: String?) {
                        Logger.info("Service compress","$message")
                        // On failure the original video is uploaded instead, and isError true
                        // keeps that file from being deleted.
                        UgcBridgeState.setCacheFile(File(videoPath))
                        startCompressing()
                        startUploading()
                        uploadFile(UgcBridgeState.cacheFile!!, UrlConfig.getBucketNameFor(BizType.UGC), UgcBridgeState.token, true)
                    }

                })
            }
            // Retry acts only on records in an upload or publish error state; a missing key, a
            // missing record or any other state does nothing.
            2->{
                val objKey = intent.getStringExtra("obj_key")
                objKey?.let {
                    val uploadEntity = UGCUploadDataManager.get(objKey)
                    uploadEntity?.let {
                        when(it.state){
                            UploadEntity.STATUS_UPLOAD_ERR->{
                                // The file counts as the original, and is kept after upload, when
                                // its stored path equals the origin path.
                                uploadFile(File(uploadEntity.filePath), UrlConfig.getBucketNameFor(BizType.UGC),
                                    uploadEntity.objectKey, uploadEntity.filePath == uploadEntity.originFilePath)
                            }
                            UploadEntity.STATUS_PUBLISH_ERR->{
                                publish(objKey)
                            }
                        }

                    }
                }
            }
        }
    }




    /**
     * Uploads the file and handles the returned result by saving a state and posting an event; a
     * null uploader or a null result takes the same failure path as an unsuccessful upload.
     */
    private fun uploadFile(
        file:File,bucketName:String,objectKey:String,isError:Boolean) {
        val uploadRequest = OssUploadRequest(file,bucketName,objectKey)
        UploadManagerFactory.getUploader(UrlConfig.getCdnBaseUrl())
            ?.upload(uploadRequest, object : OSSProgressCallback<PutObjectRequest?> {
                override fun onProgress(putObjectRequest: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                    // Integer math, e.g. 3,500,000 of 10,000,000 bytes gives 35; only multiples of
                    // 10 are posted, so a callback that skips them posts nothing.
                    val progress = (currentSize * 100 / totalSize).toInt()
                    Logger.info("Service upload",progress.toString())
                    if (progress % 10 == 0){
                        postStatus(objectKey, UploadEntity.STATUS_UPLOADING, progress)
                    }
                }
            })?.let {
                if (!it.isSuccess) {
                    Logger.info("Service upload", it.errorMessage() ?: "")
                    postStatus(objectKey, UploadEntity.STATUS_UPLOAD_ERR, 0)
                    // If no record exists under this key, saveEntityState builds one from the
                    // bridge state instead.
                    saveEntityState(UploadEntity.STATUS_UPLOAD_ERR, UGCUploadDataManager.get(objectKey))
                }else{
                    Logger.info("Service upload","上传成功")
                    saveEntityState(UploadEntity.STATUS_UPLOAD_SUC, UGCUploadDataManager.get(objectKey))
                    postStatus(objectKey, UploadEntity.STATUS_UPLOAD_SUC, 100)
                    //上传成功直接开始发布
                    publish(objectKey)
                    // The file is deleted only after publish has run, and only when it is the
                    // compressed copy.
                    if (isError.not()){
                        file.delete()
                    }
                }
            }?:let {
                Logger.info("Service upload","")
                postStatus(objectKey, UploadEntity.STATUS_UPLOAD_ERR, 0)
                saveEntityState(UploadEntity.STATUS_UPLOAD_ERR, UGCUploadDataManager.get(objectKey))
            }
        // Runs after both success and failure.
        UGCUploadDataManager.clearPublishData()//清除本地发布记录
    }

    /**
     * With an entity, it is copied with the new state and the current videoPath (or its stored origin
     * when videoPath is empty) as its origin;
     * without one, the record is built from the bridge state.
     */
    private fun saveEntityState(state:Int,entity: UploadEntity?=null){
        // The fallback maps channel to text, isEnabled to visibility, versionName to cover, token
        // to object key, and the cache file to the upload path, with the current time as upload
        // time; without a cache file the path is empty.
        UGCUploadDataManager.add(entity?.run {
            UploadEntity(entity.textContent,entity.isPublic,state,entity.coverImagePath,entity.objectKey,entity.filePath,videoPath.ifEmpty { entity.originFilePath },entity.uploadTime)
        }?:UploadEntity(UgcBridgeState.channel, UgcBridgeState.isEnabled(), state, UgcBridgeState.versionName,
            UgcBridgeState.token, UgcBridgeState.cacheFile?.absolutePath?:"", videoPath,System.currentTimeMillis()))
    }

    /**
     * Called from both compression callbacks: sets the reserved flag, saves and posts the local
     * state again, then releases the video processor.
     */
    private fun startCompressing(){
        UgcBridgeState.setReserved(true)
        saveEntityState(0)
        postStatus(UgcBridgeState.token,UploadEntity.STATUS_LOCAL,0)
        VideoProcessor.release()
    }

    /**
     * Marks the bridge job as uploading, both in the record and in an event, before uploadFile
     * posts percentages.
     */
    private fun startUploading(){
        saveEntityState(UploadEntity.STATUS_UPLOADING) //发送"上传"状态事件
        postStatus(UgcBridgeState.token, UploadEntity.STATUS_UPLOADING, 0)
    }

    /**
     * Sends the stored record's text and object key to the API in a blocking call and reports the
     * outcome; a missing record shows a toast and stops.
     */
    private fun publish(objectKey:String){
        val uploadEntity = UGCUploadDataManager.get(objectKey) ?: let {
            ToastUtil.show(this, "发布失败，请重试")
            return
        }
        val bean = ShowReqBean(uploadEntity.textContent,arrayListOf(objectKey), isPublic = if(uploadEntity.isPublic) 1 else 0)
        saveEntityState(UploadEntity.STATUS_PUBLISHING,uploadEntity) //发布中--发送事件
        postStatus(objectKey,UploadEntity.STATUS_PUBLISHING,100)
        ApiServiceFactory.create(UgcService::class.java).addUgcShow(bean).execute().run {
            // Success deletes the record so it can't be retried; failure saves STATUS_PUBLISH_ERR
            // so a flag-2 intent can call publish again.
            if (this.isSuccessful){
                //发布成功 发送事件 删除数据库
                postStatus(objectKey,UploadEntity.STATUS_PUBLISH_SUC,100)
                UGCUploadDataManager.del(objectKey)
                ToastUtil.show(this@UploadService,"小咖秀发布成功")
                Logger.info("Service publish","发布成功")
            }else{
                //发布失败 发送事件 保存数据库
                postStatus(objectKey,UploadEntity.STATUS_PUBLISH_ERR,100)
                saveEntityState(UploadEntity.STATUS_PUBLISH_ERR,uploadEntity)
                Logger.info("Service publish","发布失败")
            }
        }
    }
    /**
     * Each status change reaches listeners as an updateUploadStatus event with all values as
     * strings, e.g. status "1" and progress "40".
     */
    private fun postStatus(objectkey: String, status:Int, progress:Int){
        mainHandler.post(object : Runnable{
            override fun run() {
                EventCenter.instance().send(
                    "updateUploadStatus",
                    HashMap<String, String>().apply {
                        put("objectkey",objectkey)
                        put("status",status.toString())
                        put("progress",progress.toString())
                    }
                )
            }
        })
    }
    /**
     * Returns the shared bridge state to its defaults (no cache file or token, reserved off,
     * enabled on, empty cover and text, debug mode off) so the next job does not inherit them.
     */
    private fun resetPublishState(){
        UgcBridgeState.companion.apply {
            setCacheFile(null)
            setToken("")
            setReserved(false)
            setEnabled(true)
            setVersionName("")
            setChannel("")
            setDebugMode(false)
        }
    }
}
