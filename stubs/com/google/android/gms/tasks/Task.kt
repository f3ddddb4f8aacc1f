// Stands in for Google Play services tasks (com.google.android.gms:play-services-tasks), whose only
// published form is an AAR that also needs play-services-basement: a result that arrives later.
package com.google.android.gms.tasks

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/**
 * Unlike Play services, this stub has no isSuccessful, success or failure listeners, or
 * continuations.
 */
class Task<TResult> internal constructor() {
    private val lock = Any()
    private var value: TResult? = null
    private val listeners = ArrayList<Pair<Executor, OnCompleteListener<TResult>>>()

    var isComplete = false
        private set
    var isCanceled = false
        private set

    /** Null for a successful or cancelled task. */
    var exception: Exception? = null
        private set

    /** Throws while the task is pending, when it was cancelled, or wraps the failure. */
    @Suppress("UNCHECKED_CAST")
    val result: TResult
        get() = synchronized(lock) {
            check(isComplete) { "Task is not yet complete" }
            if (isCanceled) throw CancellationException("Task is already canceled.")
            exception?.let { throw RuntimeExecutionException(it) }
            value as TResult
        }

    /** A listener added after completion still runs, through its executor. */
    fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TResult>): Task<TResult> {
        synchronized(lock) {
            if (!isComplete) {
                listeners.add(executor to listener)
                return this
            }
        }
        executor.execute { listener.onComplete(this) }
        return this
    }

    /** Completes the task once; false when it was already complete. */
    internal fun complete(result: TResult?, error: Exception?, canceled: Boolean): Boolean {
        val toRun = synchronized(lock) {
            if (isComplete) return false
            isComplete = true
            value = result
            exception = error
            isCanceled = canceled
            listeners.toList().also { listeners.clear() }
        }
        toRun.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
        return true
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

/** Thrown by [Task.result] for a failed task, wrapping its exception. */
class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)
