// Stand-in for AppLovin MAX's MaxAdView: a banner (a FrameLayout) that never fills; each load reports a failure to its listener on the main thread.
package com.applovin.mediation.ads

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.NoFill

class MaxAdView(private val adUnitId: String, context: Context?) : FrameLayout(context) {

    private var listener: MaxAdViewAdListener? = null
    private var destroyed = false

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    /** The listener set when the failure arrives hears it, so one set just after loadAd is told too. */
    fun loadAd() = NoFill.report { error -> if (!destroyed) listener?.onAdLoadFailed(adUnitId, error) }

    fun startAutoRefresh() {}

    fun stopAutoRefresh() {}

    fun destroy() {
        destroyed = true
    }
}
