// Stand-in for play-services-ads' AdSize: a banner size in dp; the anchored adaptive one takes the given width and a height from it (50 to 90 dp).
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15).toInt().coerceIn(50, 90))
    }
}
