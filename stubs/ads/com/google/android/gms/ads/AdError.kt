// Stand-in for com.google.android.gms.ads.AdError and LoadAdError of Google Mobile Ads
// (play-services-ads).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        /** The SDK's ERROR_CODE_NO_FILL: the only answer there is without an ad network. */
        fun noFill() = LoadAdError(3, "No fill")
    }
}
