// Stand-in for com.google.android.gms.ads.FullScreenContentCallback of Google Mobile Ads
// (play-services-ads).
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}
