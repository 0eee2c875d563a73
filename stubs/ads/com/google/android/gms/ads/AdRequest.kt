// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
