/*
 * Reacts to AppLovin MAX banner events for a RecipeActivity; only a successful load does anything,
 * re-anchoring the content layout so the view with id ViewIds.adBanner sits directly above the
 * activity's AppLovin banner, while every other callback is empty.
 */
package com.seltaria.easyrecipes

import androidx.constraintlayout.widget.ConstraintSet
import app.login.ViewIds
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class BannerAdListener(private val activity: RecipeActivity) : MaxAdViewAdListener {
    override fun onAdLoaded(maxAd: MaxAd) {
        val bannerLayout = ConstraintSet()
        bannerLayout.clone(activity.getBinding().contentLayout)
        // The banner must already exist when a load succeeds, because the !! throws a
        // NullPointerException if getApplovinBanner returns null.
        bannerLayout.connect(ViewIds.adBanner, ConstraintSet.BOTTOM, activity.getApplovinBanner()!!.id, ConstraintSet.TOP)
        bannerLayout.applyTo(activity.getBinding().contentLayout)
    }
    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {}
    override fun onAdClicked(maxAd: MaxAd) {}
    override fun onAdCollapsed(maxAd: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdExpanded(maxAd: MaxAd) {
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
    }
}
