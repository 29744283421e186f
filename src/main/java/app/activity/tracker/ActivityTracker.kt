/*
 * Keeps the activity last passed to setCurrentActivity behind a weak reference, so
 * getCurrentActivity returns null once that activity has been collected. It also checks through
 * ActivityManager whether the base activity of the first listed running task has a given class
 * name.
 */
package app.activity.tracker

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import lib.util.AppUtil
import java.lang.ref.WeakReference

object ActivityTracker {

    private var currentActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }

    //判断最前面任务的根Activity是否为指定的Activity
    fun isTopActivity(activityName: String): Boolean {
        val cmpName: String?
        val activityManager = AppUtil.context.getSystemService(Context.ACTIVITY_SERVICE)
        val manager = activityManager as ActivityManager
        val runningTaskInfo = manager.getRunningTasks(5)
        if (runningTaskInfo.size > 0) {
            cmpName = runningTaskInfo[0].baseActivity?.className
            // A null class name makes this comparison return false, the same result as an empty
            // task list.
            return cmpName.equals(activityName)
        }
        return false
    }

    fun setCurrentActivity(activity:Activity){
        currentActivity = WeakReference(activity)
    }
}
