package com.prinero.commonlib.application

import android.content.Context
import android.util.Log

/**
 * Uncaught-exception handler: logs the crash with its stack trace, then hands it to the handler
 * that was installed before (the system's, which ends the process).
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Installs this handler for the whole process; the context is not kept. A second call keeps
     * the handler found by the first, so a crash is never handed back to this one.
     */
    fun init(context: Context) {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) defaultHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e(TAG, "uncaught exception in thread " + thread.name, throwable)
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        private const val TAG = "CrashHandler"
        private val INSTANCE = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = INSTANCE
    }
}
