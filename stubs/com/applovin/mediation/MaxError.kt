// Stand-in for AppLovin MAX's MaxError: why a load failed (here always "no fill", reported on the main thread).
package com.applovin.mediation

import android.os.Handler
import android.os.Looper

interface MaxError

internal object NoFill : MaxError {
    override fun toString() = "MaxError(204, No Fill)"

    /** Runs the failure report on the main thread, as the SDK calls its listeners. */
    fun report(failure: (MaxError) -> Unit) {
        Handler(Looper.getMainLooper()).post { failure(this) }
    }
}
