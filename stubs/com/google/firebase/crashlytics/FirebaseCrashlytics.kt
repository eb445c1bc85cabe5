// Stand-in for firebase-crashlytics: recorded exceptions and custom keys go to the Android log.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w("FirebaseCrashlytics", "non-fatal exception", throwable)
    }

    fun setCustomKey(key: String, value: String) {
        Log.d("FirebaseCrashlytics", "$key = $value")
    }

    companion object {
        private val INSTANCE = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
