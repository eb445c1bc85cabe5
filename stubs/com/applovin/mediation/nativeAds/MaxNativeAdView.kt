// Stand-in for AppLovin MAX's MaxNativeAdView: the view a native ad is shown in; none is ever made by a load.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.widget.FrameLayout

class MaxNativeAdView(context: Context) : FrameLayout(context)
