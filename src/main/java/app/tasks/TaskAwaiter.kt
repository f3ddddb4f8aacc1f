/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result or throws its
 * failure. A task that has already completed is handled at once without suspending. Otherwise a
 * completion listener on MainExecutor.executor resumes the continuation with the result, cancels
 * it if the task was cancelled, or resumes it with the task's exception.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

suspend fun <T> Task<T>.await(): T {
    // Passing null means that cancelling the coroutine does not cancel the task.
    return awaitInternal(null)
}

private suspend fun <T> Task<T>.awaitInternal(cancellationTokenSource: CancellationTokenSource?): T {
    if (isComplete) {
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                // An already-cancelled task with no exception is reported as a
                // CancellationException.
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(MainExecutor.executor) {
            val e = it.exception
            if (e == null) {
                if (it.isCanceled) {
                    cont.cancel()
                } else {
                    cont.resume(it.result)
                }
            } else {
                cont.resumeWithException(e)
            }
        }

        if (cancellationTokenSource != null) {
            // Cancellation is passed on to the task only when a token source was supplied.
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
