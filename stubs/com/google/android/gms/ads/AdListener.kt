// Stand-in for play-services-ads' AdListener: the callbacks of an ad load; only failures ever arrive.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
