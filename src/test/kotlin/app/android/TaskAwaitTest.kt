/*
 * Tests the `await` extension on Play services tasks under Robolectric. Two tests launch the
 * awaiting coroutine on Dispatchers.Unconfined, so it runs up to its suspension inside launch.
 * They then complete or cancel the task and call idle() before checking. The third test awaits
 * tasks that finished beforehand, inside runBlocking.
 */
package app.android

import app.tasks.await
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskAwaitTest {

    @Test
    fun pendingTaskResumesOnTheMainLooper() {
        val source = TaskCompletionSource<String>()
        var result: String? = null
        CoroutineScope(Dispatchers.Unconfined).launch { result = source.task.await() }
        source.setResult("done")
        // Right after setResult the value is still null, so the coroutine resumes only once the
        // looper is idled, not inside setResult.
        assertNull(result)
        idle()
        assertEquals("done", result)
    }

    @Test
    fun completedTaskReturnsOrThrowsAtOnce() {
        val done = TaskCompletionSource<String>().apply { setResult("done") }.task
        assertEquals("done", runBlocking { done.await() })
        val failed = TaskCompletionSource<String>().apply { setException(IllegalStateException("no")) }.task
        // runBlocking rethrows what await threw, so assertThrows sees the task's own
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { failed.await() } }
    }

    @Test
    fun cancelledPendingTaskCancelsTheCoroutine() {
        val tokens = CancellationTokenSource()
        // A source built with a token cancels its task when that token is cancelled.
        val source = TaskCompletionSource<String>(tokens.token)
        val job = CoroutineScope(Dispatchers.Unconfined).launch { source.task.await() }
        tokens.cancel()
        idle()
        assertTrue(job.isCancelled)
    }
}
