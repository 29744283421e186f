package task.scheduler

/**
 * Runs [UnzipTaskBase] jobs on a thread pool; [enqueue] returns the job's key.
 */
interface TaskExecutor {

    fun enqueue(job: UnzipTaskBase): String

    fun submit(job: UnzipTaskBase) = enqueue(job)

    fun execute(job: UnzipTaskBase) {
        enqueue(job)
    }

    fun addListener(job: UnzipTaskBase) {
        enqueue(job)
    }
}
