// Stand-in for AppLovin MAX's MaxAdViewAdListener: the callbacks of a banner; only load failures ever arrive.
package com.applovin.mediation

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
