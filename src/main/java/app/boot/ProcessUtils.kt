/*
 * Reads the channel name from the app's manifest meta-data and finds the current process name by
 * matching this process's pid against the ActivityManager's running processes. isMainProcess
 * treats the process whose name equals the package name as the main one.
 */
package app.boot

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

object ProcessUtils {
    /**
     * 获取到渠道号
     * @return String 返回渠道ID
     */
    fun getChannelName(context: Context): String {
        // Any exception while reading, for example when the app has no meta-data bundle, is
        // swallowed and leaves this default in place.
        val default = "acme"
        var channelName: String? = default
        try {
            channelName = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData.getString("CHANNEL_NAME")
        } catch (e: Exception) {
        }
        // getString returns null when the CHANNEL_NAME key is absent, so the default is restored
        // here.
        if (channelName == null) {
            channelName = default
        }
        return channelName
    }
    /**
     * 判断是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessName(context)
    }
    /**
     * 通过Context获取进程名称
     * @param context Context
     * @return 进程名称，如:com.android.magazine
     */
    fun getProcessName(context: Context): String{
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // If no entry has this pid, the name stays empty and isMainProcess returns false.
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName
            }
        }
        return processName
    }
}
