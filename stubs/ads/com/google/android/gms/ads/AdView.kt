// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads), which
// is not served here. There is no ad network: every load reports "no fill", unless a test sets
// fill, and then every load succeeds with an empty ad.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var size: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    fun loadAd(adRequest: AdRequest) {
        if (fill) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(LoadAdError.noFill())
    }

    fun destroy() {
        removeAllViews()
    }

    companion object {
        var fill = false
    }
}
