// Stand-in for AppLovin MAX's MaxInterstitialAd: an interstitial that never fills; each load reports a failure to its listener on the main thread.
package com.applovin.mediation.ads

import android.content.Context
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.NoFill

class MaxInterstitialAd(private val adUnitId: String, context: Context) {

    private var listener: MaxAdListener? = null

    fun setListener(listener: MaxAdListener?) {
        this.listener = listener
    }

    fun loadAd() = NoFill.report { error -> listener?.onAdLoadFailed(adUnitId, error) }
}
