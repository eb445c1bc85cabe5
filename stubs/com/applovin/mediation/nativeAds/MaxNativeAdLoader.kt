// Stand-in for AppLovin MAX's MaxNativeAdLoader: native loads never fill; each reports a failure to its listener on the main thread.
package com.applovin.mediation.nativeAds

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.NoFill

class MaxNativeAdLoader(private val adUnitId: String, context: Context) {

    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun loadAd() = NoFill.report { error -> listener?.onNativeAdLoadFailed(adUnitId, error) }

    fun destroy(nativeAd: MaxAd?) {}
}
