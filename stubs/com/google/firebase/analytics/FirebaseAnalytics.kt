// Stand-in for firebase-analytics: logged events go to the Android log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "event $name $params")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val CONTENT_TYPE = "content_type"
    }

    companion object {
        internal val INSTANCE = FirebaseAnalytics()

        /**
         * Ignores the context, which the library builds its first instance from.
         */
        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.INSTANCE
