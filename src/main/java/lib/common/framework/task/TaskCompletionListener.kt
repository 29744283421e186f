package lib.common.framework.task

/**
 * Told, on the thread that submitted the job, how a [task.scheduler.UnzipTaskBase] ended.
 */
interface TaskCompletionListener {
    fun onComplete()
    fun onFail(reason: String)
    fun onCancel()
}
