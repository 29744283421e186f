package com.jalroria.lib.task.manager

import task.scheduler.TaskExecutor
import task.scheduler.TaskScheduler
import java.util.concurrent.ThreadFactory

/**
 * The app's executors by type (0 general, 2 thumbnails, 3 url signing, 4 unzip and sound
 * loading, ...): one single-thread [TaskScheduler] each, made on first use.
 */
object TaskManager {

    private const val TYPE_COUNT = 5

    @JvmField
    val instance: TaskManager = this

    private val executors = arrayOfNulls<TaskExecutor>(TYPE_COUNT)

    @Synchronized
    fun getExecutor(type: Int): TaskExecutor? {
        if (type !in 0 until TYPE_COUNT) return null
        return executors[type] ?: Scheduler(type).also { executors[type] = it }
    }

    fun getPool(type: Int): TaskExecutor? = getExecutor(type)

    private class Scheduler(type: Int) : TaskScheduler(1, ThreadFactory { runnable ->
        Thread(runnable, "task-$type").apply { isDaemon = true }
    })
}
