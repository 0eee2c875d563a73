// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
