// Stand-in for firebase-common's FirebaseApp: the default app, bound to the running Application, holding one instance of each service.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    private val components = HashMap<Class<*>, Any>()

    /** This app's single instance of a service, made on first use. */
    internal fun <T : Any> component(type: Class<T>, create: () -> T): T = synchronized(components) {
        type.cast(components.getOrPut(type, create))!!
    }

    companion object {
        private var default: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = bind(context.applicationContext)

        /**
         * Like the library's init provider, the app starts itself for the running Application.
         * A new Application (a new process, or a new Robolectric test) gets a new app, so every
         * service starts empty.
         */
        @JvmStatic
        fun getInstance(): FirebaseApp = bind(currentApplication())
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")

        @Synchronized
        private fun bind(context: Context?): FirebaseApp? {
            if (context != null && default?.applicationContext !== context) default = FirebaseApp(context)
            return default
        }

        private fun currentApplication(): Context? = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}
