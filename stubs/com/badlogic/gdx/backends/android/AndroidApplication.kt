// Stands in for libGDX's Android backend (gdx-backend-android, AndroidApplication), whose AAR needs
// androidx.core and whose GL surface cannot run here. It keeps the game it is handed and sets
// Gdx.app to a small Application without a renderer; it draws nothing.
package com.badlogic.gdx.backends.android

import android.app.Activity
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.ApplicationLogger
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.utils.Array as GdxArray

open class AndroidApplication : Activity() {
    /** The game handed to [initialize]. */
    lateinit var listener: ApplicationListener
        private set

    private val app = AndroidApp()

    /** Keeps the game and makes this activity's application the current [Gdx.app]. */
    fun initialize(listener: ApplicationListener) {
        // Only the listener is kept and Gdx.app set; libGDX's own initialize also builds graphics,
        // input, audio, files and network and drives the listener's create and render, which this
        // stub never calls.
        this.listener = listener
        Gdx.app = app
    }

    override fun onPause() {
        // Only lifecycle listeners are paused; in libGDX, onPause also pauses the game's listener
        // through its graphics.
        app.lifecycleListeners.forEach { it.pause() }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        app.lifecycleListeners.forEach { it.resume() }
    }

    override fun onDestroy() {
        app.lifecycleListeners.forEach { it.dispose() }
        super.onDestroy()
    }

    /** Runs posted work on the main looper and logs through android.util.Log. */
    private inner class AndroidApp : Application {
        private val handler = Handler(Looper.getMainLooper())
        val lifecycleListeners = GdxArray<LifecycleListener>()
        private var logLevel = Application.LOG_INFO
        private var logger: ApplicationLogger = object : ApplicationLogger {
            override fun log(tag: String, message: String) { Log.i(tag, message) }
            override fun log(tag: String, message: String, exception: Throwable) { Log.i(tag, message, exception) }
            override fun error(tag: String, message: String) { Log.e(tag, message) }
            override fun error(tag: String, message: String, exception: Throwable) { Log.e(tag, message, exception) }
            override fun debug(tag: String, message: String) { Log.d(tag, message) }
            override fun debug(tag: String, message: String, exception: Throwable) { Log.d(tag, message, exception) }
        }

        override fun getApplicationListener() = listener
        override fun getType() = Application.ApplicationType.Android
        override fun getVersion() = Build.VERSION.SDK_INT
        override fun getJavaHeap() = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        override fun getNativeHeap() = Debug.getNativeHeapAllocatedSize()
        override fun postRunnable(runnable: Runnable) { handler.post(runnable) }
        override fun exit() = finish()
        override fun addLifecycleListener(listener: LifecycleListener) { lifecycleListeners.add(listener) }
        override fun removeLifecycleListener(listener: LifecycleListener) { lifecycleListeners.removeValue(listener, true) }

        override fun log(tag: String, message: String) { if (logLevel >= Application.LOG_INFO) logger.log(tag, message) }
        override fun log(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_INFO) logger.log(tag, message, exception) }
        override fun error(tag: String, message: String) { if (logLevel >= Application.LOG_ERROR) logger.error(tag, message) }
        override fun error(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_ERROR) logger.error(tag, message, exception) }
        override fun debug(tag: String, message: String) { if (logLevel >= Application.LOG_DEBUG) logger.debug(tag, message) }
        override fun debug(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_DEBUG) logger.debug(tag, message, exception) }
        override fun setLogLevel(logLevel: Int) { this.logLevel = logLevel }
        override fun getLogLevel() = logLevel
        override fun setApplicationLogger(applicationLogger: ApplicationLogger) { logger = applicationLogger }
        override fun getApplicationLogger() = logger

        // No renderer, sound, input, files or network here: the game's own classes run on the
        // headless backend instead.
        override fun getGraphics() = throw UnsupportedOperationException("no renderer in this stand-in")
        override fun getAudio() = throw UnsupportedOperationException("no audio in this stand-in")
        override fun getInput() = throw UnsupportedOperationException("no input in this stand-in")
        override fun getFiles() = throw UnsupportedOperationException("no files in this stand-in")
        override fun getNet() = throw UnsupportedOperationException("no network in this stand-in")
        override fun getPreferences(name: String) = throw UnsupportedOperationException("no preferences in this stand-in")
        override fun getClipboard() = throw UnsupportedOperationException("no clipboard in this stand-in")
    }
}
