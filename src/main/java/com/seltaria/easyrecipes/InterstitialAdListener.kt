/*
 * Keeps the activity's AppLovin interstitial loaded by reloading it after each hide or failed
 * display and by retrying failed loads with exponential backoff. The failure count lives in a
 * Ref.DoubleRef shared with the caller. A successful load resets that count and also resets the
 * "numbers" counter in the "openstointerstitial" preferences.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import kotlin.math.min
import kotlin.math.pow
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

class InterstitialAdListener (private val retryCount : Ref.DoubleRef, private val activity: RecipeActivity) : MaxAdListener {

    override fun onAdLoaded(maxAd: MaxAd) {
        retryCount.element = 0.0

// Reset the interstitial counter once an ad has loaded
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences("openstointerstitial", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putInt("numbers", 0)
        editor.apply()
    }
    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {
        activity.getApplovinInterstitial()!!.loadAd()
    }
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        activity.getApplovinInterstitial()!!.loadAd()
    }
    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        retryCount.element++
        val retryDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount.element)).toLong())

        Handler(Looper.getMainLooper()).postDelayed({ loadInterstitial(activity) }, retryDelay)
    }

    private fun loadInterstitial(activity: RecipeActivity) {
        activity.getApplovinInterstitial()!!.loadAd()
    }
}
