package com.obmelio.recipeappsframe.admob.data

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.isPremiumState

/** Banner and interstitial ads. Premium users get no ad calls. */
object AdManager {
    private var interstitialAd: InterstitialAd? = null

    /**
     * Loads a banner of width dp and hands it to onAdReady once it has an ad, or reports FAILED
     * through onAdFailed. The context is the caller's (the ads SDK needs one to build a view).
     */
    fun getBannerAdView(
        adUnit: String,
        width: Int,
        onAdReady: (AdView) -> Unit,
        onAdFailed: (AdStatus, LoadAdError) -> Unit,
        deviceType: DeviceType,
        adSizeType: AdSizeType,
        context: Context
    ) {
        if (isPremiumState()) return
        val adView = AdView(context)
        adView.setAdSize(
            when (adSizeType) {
                AdSizeType.AnchorAdaptive -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
                is AdSizeType.InlineAdaptive -> AdSize.getInlineAdaptiveBannerAdSize(width, adSizeType.height)
            }
        )
        adView.adUnitId = adUnit
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() = onAdReady(adView)
            override fun onAdFailedToLoad(error: LoadAdError) {
                adView.destroy()
                onAdFailed(AdStatus.FAILED, error)
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Shows the loaded interstitial and runs onDone when it closes; with none loaded, runs onDone
     * at once and loads one for next time. Premium users go straight to onDone.
     */
    fun attemptAdDisplay(activity: BaseActivity, onDone: () -> Unit) {
        if (isPremiumState()) {
            onDone()
            return
        }
        val ad = interstitialAd
        if (ad == null) {
            onDone()
            loadInterstitial(activity)
            return
        }
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = onDone()
            override fun onAdFailedToShowFullScreenContent(error: AdError) = onDone()
        }
        ad.show(activity)
    }

    private fun loadInterstitial(activity: BaseActivity) {
        InterstitialAd.load(
            activity, activity.getString(R.string.interstitial), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@AdManager.interstitialAd = interstitialAd
                }
            }
        )
    }
}
