// Stands in for Google Play services tasks (com.google.android.gms:play-services-tasks), whose only
// published form is an AAR that also needs play-services-basement: the producer side of a Task.
package com.google.android.gms.tasks

class TaskCompletionSource<TResult>() {
    val task = Task<TResult>()

    /** The task is cancelled when [token] is. */
    constructor(token: CancellationToken) : this() {
        token.onCanceledRequested { task.complete(null, null, true) }
    }

    fun setResult(result: TResult) = check(trySetResult(result)) { "Task is already complete" }

    fun trySetResult(result: TResult) = task.complete(result, null, false)

    fun setException(e: Exception) = check(trySetException(e)) { "Task is already complete" }

    fun trySetException(e: Exception) = task.complete(null, e, false)
}
