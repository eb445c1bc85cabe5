// Stand-in for AppLovin MAX's MaxAd: a loaded ad; none is ever loaded.
package com.applovin.mediation

interface MaxAd
