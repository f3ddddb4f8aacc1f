// Stands in for Google Play services tasks (com.google.android.gms:play-services-tasks), whose only
// published form is an AAR that also needs play-services-basement: cancellation of tasks.
package com.google.android.gms.tasks

class CancellationTokenSource {
    val token = CancellationToken()

    fun cancel() = token.cancel()
}

class CancellationToken internal constructor() {
    private val listeners = ArrayList<OnTokenCanceledListener>()

    var isCancellationRequested = false
        private set

    /** A listener added after cancellation runs at once. */
    fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken {
        val runNow = synchronized(listeners) {
            if (!isCancellationRequested) listeners.add(listener)
            isCancellationRequested
        }
        if (runNow) listener.onCanceled()
        return this
    }

    internal fun cancel() {
        val toRun = synchronized(listeners) {
            if (isCancellationRequested) return
            isCancellationRequested = true
            listeners.toList().also { listeners.clear() }
        }
        toRun.forEach { it.onCanceled() }
    }
}

fun interface OnTokenCanceledListener {
    fun onCanceled()
}
