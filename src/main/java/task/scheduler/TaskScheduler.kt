/*
 * Runs UnzipTaskBase jobs on a scheduled thread pool whose size and thread factory are checked
 * when the object is built. enqueueDelayed normalizes the delay, logs pool counters, derives a
 * string key from the job and gives the job a Handler on the caller's looper. It then schedules
 * the job and records it under that key, and reports a rejected schedule back to the job. The key
 * is returned in every case.
 */
package task.scheduler

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.WeakHashMap
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

@Suppress("unused")
abstract class TaskScheduler(private val CORE_POOL_SIZE: Int, private val threadFactory: ThreadFactory?) : TaskExecutor {

    companion object {

        val CPU_COUNT = Runtime.getRuntime().availableProcessors()

        val keys = TaskKeys()

        class TaskKeys {

            fun processorCount(): Int {
                return CPU_COUNT
            }

            fun buildKey(command: Any): String {
                // The key is the job's class name and its toString joined by '#', so two jobs with
                // equal class and toString get the same key, and the later one replaces the
                // earlier entry.
                return java.lang.String.format("%s#%s", command.javaClass.name, command.toString())
            }


            fun logError(e: Throwable) {
                val trace: Array<StackTraceElement>? = e.stackTrace
                val errorBuffer = StringBuilder(e.message ?: "")
                // Only frames with index 0 to 9 are appended; return@forEachIndexed skips the
                // later frames without ending the loop, and each frame is preceded by a tab with
                // no line break.
                trace?.forEachIndexed { i, ste ->
                    if (i >= 10) {
                        return@forEachIndexed
                    }
                    errorBuffer.append("\t").append(ste.toString())
                }
                Log.e("MBScheduler", errorBuffer.toString())
            }

        }
    }

    inner class TaskRecord(job: UnzipTaskBase, future: Future<*>)

    init {
        /**
         * This init block runs before the executor is created, so a size of 0 or less, or a null
         * factory, fails before any pool exists.
         */
        if (!(CORE_POOL_SIZE > 0 && threadFactory != null)) {
            throw IllegalStateException("arguments error")
        }
    }

    private val tag = this.javaClass.simpleName

    /**
     * WeakHashMap holds its keys weakly, so an entry can disappear once its key string is no
     * longer strongly referenced elsewhere.
     */
    private val pendingTasks = WeakHashMap<String, TaskRecord>()
    private val executor: ScheduledExecutorService

    init {
        executor = ScheduledThreadPoolExecutor(CORE_POOL_SIZE, threadFactory)
    }

    private fun logPoolStatus() {
        // The cast holds because the init block always assigns a ScheduledThreadPoolExecutor.
        val pool = executor as ScheduledThreadPoolExecutor
        val taskCount = pool.taskCount
        val completedTaskCount = pool.completedTaskCount
        val poolSize = pool.poolSize.toLong()
        val activeCount = pool.activeCount.toLong()
        Log.d(tag, "taskCount = $taskCount,completedTaskCount = $completedTaskCount,poolSize = $poolSize,activeCount = $activeCount")
        // The difference counts tasks not yet completed; for example, 850 scheduled and 40
        // completed gives 810.
        when {
            taskCount - completedTaskCount < 800L -> {
            }
            taskCount - completedTaskCount == 800L -> {
            }
            taskCount - completedTaskCount > 800L -> {
            }
        }
    }

    override fun enqueue(job: UnzipTaskBase): String {
        return enqueueDelayed(job, 0, TimeUnit.MILLISECONDS)
    }

    open fun enqueueDelayed(job: UnzipTaskBase, delay: Long, unit: TimeUnit?): String {
        val unit1 = unit ?: TimeUnit.MILLISECONDS
        // A null unit becomes milliseconds and a negative delay becomes 0, so a delay of -5 runs
        // as soon as the pool allows.
        val delay1 = if (delay < 0) 0L else delay
        logPoolStatus()
        val key = keys.buildKey(job)
        // A thread without a looper gets a Handler on the main looper.
        val looper = Looper.myLooper() ?: Looper.getMainLooper()
        job.setHandler(Handler(looper))
        try {
            // The executor treats the factory-made Thread as a Runnable and calls its run() on a
            // pool thread; that Thread is never started itself. The not-null assertion holds
            // because of the init check.
            val future = executor.schedule(threadFactory!!.newThread(job), delay1, unit1)
            pendingTasks[key] = TaskRecord(job, future)
        } catch (e: RejectedExecutionException) {
            // When scheduling is rejected, no record is stored, but the key is still returned to
            // the caller.
            job.notifyError(UnzipTaskBase.rejectedError())
        }
        return key
    }

}
