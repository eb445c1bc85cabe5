// Stand-in for firebase-perf's FirebasePerfUrlConnection: instrument returns the connection it is given, unmeasured.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
