package app.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs task callbacks on the Android main thread, posted to its looper.
 */
object MainExecutor {
    /**
     * Each task gets a new Handler, and post() always queues, so the task runs later on the main
     * thread even when called from it.
     */
    val executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
