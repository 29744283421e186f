/*
 * Downloads an update APK from object storage into the app's external files directory while
 * showing a foreground progress notification. It then posts a result notification that opens the
 * package installer on success or returns to SettingActivity on failure. Clients bind to the
 * service, receive DownloadBinder and call download with the object key. Progress callbacks
 * increment the value in SharedValue and pass it to startForeground as the notification ID.
 * Success and failure both stop the foreground state, removing its notification, before
 * showDownloadResult posts its own.
 */
package com.jalroria.app.music.account.ui.setting

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import app.common.SharedValue
import app.common.UrlConfig
import app.common.util.Logger
import app.shared.common.resource.values.DrawableIds
import app.launch.StringIds

import lib.oss.download.DownloadManager
import lib.oss.download.helper.DownloadHelper
import lib.oss.download.Downloader.DownloadListener

import java.io.File

class DownloadService : Service() {

    private val logTag = "DownloadServiceee"

    /**
     * The single binder instance that onBind hands to every client.
     */
    private val binder = DownloadBinder()

    /**
     * This is an inner class so that download can use the service's context, its notification
     * helpers and its foreground calls.
     */
    inner class DownloadBinder : Binder() {

        fun download(objKey: String) {

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // On Android O and later, the builders below need these channel IDs to exist.
            // Re-creating channels with the same IDs on each download does not add duplicates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channels = mutableListOf<NotificationChannel>()
                channels.add(
                    NotificationChannel(downloadingChannelId,
                        getString(StringIds.txt_downloading_stick_notify),
                        NotificationManager.IMPORTANCE_DEFAULT)
                )
                channels.add(
                    NotificationChannel(resultChannelId,
                        getString(StringIds.txt_download_result_notify),
                        NotificationManager.IMPORTANCE_DEFAULT)
                )
                notificationManager.createNotificationChannels(channels)
            }

            val directory = getExternalFilesDir(null)
            val file = File("$directory/", "app-release.apk")

            // Any earlier APK is removed so that each download writes into a fresh empty file at
            // the same fixed path.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            // If no client is returned, the method ends here with only the empty file created and
            // no notification shown.
            DownloadManager.getClient(UrlConfig.getCdnBaseUrl())?.let {
                DownloadHelper.download(
                    it,
                    file.absolutePath,
                    UrlConfig.getPublicBucket(),
                    objKey,
                    object : DownloadListener {
                        override fun onProgress(current: Long, total: Long) {
                            Logger.log(logTag, "onProgress: ")
                            // The percentage uses whole-number division, so current 512 of total
                            // 2048 gives 51200 / 2048 = 25.
                            val progress = (current * 100) / total
                            // The incremented SharedValue becomes the foreground notification ID
                            // for this progress update.
                            SharedValue.setValue(SharedValue.getValue() + 1)
                            startForeground(SharedValue.getValue(), buildProgressNotification(progress.toInt()))
                        }

                        override fun onSuccess() {
                            // Passing true removes the progress notification before the result
                            // notification appears.
                            stopForeground(true)
                            showDownloadResult(true, file)
                        }

                        override fun onFailure(code: String, errorMessage: String) {
                            stopForeground(true)
                            showDownloadResult(false, file)
                        }
                    }
                )
            }
        }
    }

    /**
     * These channel IDs are read only when download runs, after construction, so declaring them
     * after binder is fine.
     */
    private val resultChannelId = "downloadResult"
    private val downloadingChannelId = "downloading"

    private fun buildProgressNotification(progress: Int): Notification {
        val builder = NotificationCompat.Builder(this, downloadingChannelId)
        builder.setContentTitle(getString(StringIds.txt_new_version_downloading))
        builder.setSmallIcon(DrawableIds.img_logo)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, DrawableIds.ic_launcher_background))
        // A negative progress value leaves the text and the bar unset, so the notification shows
        // only the title.
        if (progress >= 0) {
            builder.setContentText("$progress%")
            // A maximum of 100 matches the percentage computed in onProgress.
            builder.setProgress(100, progress, false)
        }
        return builder.build()
    }

    private fun showDownloadResult(success: Boolean, file: File) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(this, resultChannelId)
        notificationBuilder.setSmallIcon(DrawableIds.img_logo)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, DrawableIds.img_logo))
        notificationBuilder.setAutoCancel(true)
        if (success) {
            // From Android N on, a file URI cannot be shared with another app. A FileProvider
            // content URI is used instead, and its authority must match a provider declared for
            // this package.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    this,
                    "$packageName.FileProvider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // This flag lets the installer read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(uri, "application/vnd.android.package-archive")
            }
            val pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentTitle(getString(StringIds.txt_new_version_download_success))
            notificationBuilder.setContentText(getString(StringIds.txt_click_to_install))
            notificationBuilder.setContentIntent(pi)
        } else {
            val intent = Intent(this, SettingActivity::class.java).apply {
                // With SINGLE_TOP, an existing SettingActivity at the top of its task is reused
                // rather than stacked again.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            val pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentTitle(getString(StringIds.txt_download_fail_click_to_try))
            notificationBuilder.setContentIntent(pi)
        }
        // The fixed ID means each new result notification replaces the previous one.
        notificationManager.notify(1234, notificationBuilder.build())
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }
}
