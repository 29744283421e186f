package task.scheduler

import android.os.Handler
import lib.common.framework.task.TaskCompletionListener
import java.util.concurrent.RejectedExecutionException

/**
 * A job for a [TaskExecutor]. It runs on a pool thread; a subclass writes its work in one of
 * runTask, execute, resolve or doWork (each hands on to the next), or in run itself.
 * An error thrown by the work is reported through [notifyError] on the submitting thread.
 */
abstract class UnzipTaskBase : Runnable {

    companion object {
        @JvmStatic
        fun rejectedError(): Throwable = RejectedExecutionException("task rejected by the executor")
    }

    /** Looper of the thread that submitted the job, set by the executor. */
    private var handler: Handler? = null

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    private var taskListener: TaskCompletionListener? = null

    /** Told when the work has ended: onComplete, or onFail with the error's message. */
    fun setTaskListener(listener: TaskCompletionListener) {
        taskListener = listener
    }

    override fun run() {
        try {
            runTask()
        } catch (e: Throwable) {
            notifyError(e)
            post { taskListener?.onFail(e.message ?: e.toString()) }
            return
        }
        post { taskListener?.onComplete() }
    }

    private fun post(action: () -> Unit) {
        val h = handler
        if (h == null) action() else h.post(action)
    }

    open fun runTask() = execute()

    open fun execute() = resolve()

    open fun resolve() = doWork()

    open fun doWork() {}

    fun notifyError(error: Throwable) {
        val h = handler
        if (h == null) TaskScheduler.keys.logError(error) else h.post { TaskScheduler.keys.logError(error) }
    }
}
