/*
 * Runs sound loading as a service and stops itself once loading reports completion. A start
 * command registers the service as the load listener of SoundPoolManager and then triggers
 * loading. The completion callback clears that listener and calls stopSelf. On Android O and
 * later, onCreate creates a low-importance channel and enters the foreground with an id taken from
 * a shared counter.
 */
package com.jalroria.app.common.service.sound

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.common.SharedValue as ServiceNotification
import com.jalroria.app.common.config.score.sound.SoundPoolManager
import app.common.util.Logger

class SoundPoolService : Service(), SoundPoolManager.LoadListener {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "SoundPoolService", "SoundPoolService",
                NotificationManager.IMPORTANCE_LOW
            )
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, "SoundPoolService")
                .build()
            // Each creation increments the shared counter first, so every service start on O or
            // later uses an id one higher than the last.
            ServiceNotification.setValue(ServiceNotification.getValue() + 1)
            this.startForeground(ServiceNotification.getValue(), notification)
        }
    }

    override fun onDestroy() {
        Logger.info("load sound service", "sound service destroy")
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true)
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The listener must be registered before loading starts, or the completion callback could
        // not reach this service.
        SoundPoolManager.setLoadListener(this)
        SoundPoolManager.loadSounds()
        // If the process is killed mid-load, the system does not recreate the service.
        return START_NOT_STICKY
    }


    override fun onComplete() {
        Logger.info("load sound service", "load sound complete")
        // The listener is cleared before stopping, so the manager no longer references a service
        // that is being destroyed.
        SoundPoolManager.setLoadListener(null)
        stopSelf()
    }
}
