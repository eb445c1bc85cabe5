// Stand-in for play-services-ads' LoadAdError: why an ad load failed (here always "no fill").
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String, val domain: String) {

    override fun toString() = "LoadAdError($code, $message, $domain)"

    companion object {
        internal const val NO_FILL = 3
        internal const val DOMAIN = "com.google.android.gms.ads"
    }
}
