// Stand-in for play-services-ads' NativeAdView: the FrameLayout a native ad is shown in, holding the views registered for its assets.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var iconView: View? = null
    var callToActionView: View? = null
    var starRatingView: View? = null
    fun setNativeAd(nativeAd: NativeAd) {}
}
