// Stand-in for SafeDK's Logger: the instrumentation messages its build plugin inserts go to the Android log.
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
