// Stand-in for play-services-ads' VideoOptions: video settings for native ads, accepted.
package com.google.android.gms.ads

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this

        fun build() = VideoOptions()
    }
}
