/*
 * Answers whether a named service appears in the system's running-service list, with one fixed
 * check for the audio player service.
 */
package app.service.status

import android.app.ActivityManager
import android.content.Context
import lib.util.AppUtil.AppContextHolder

class ServiceStatus {
    companion object{
        fun isAudioPlayerRunning():Boolean{
            return isServiceRunning("com.jalroria.app.common.service.audio.AudioPlayerService")
        }

        /**
         * Requests up to Integer.MAX_VALUE entries so the list is not cut short. A match needs the
         * exact, fully qualified class name.
         */
        fun isServiceRunning(serviceName: String): Boolean {
            val appCont = AppContextHolder.getContext()
            val activityManager = appCont.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val services = activityManager.getRunningServices(Integer.MAX_VALUE)
            for (runningService in services) {
                if (serviceName == runningService.service.className) {
                    return true
                }
            }
            return false
        }
    }

}
