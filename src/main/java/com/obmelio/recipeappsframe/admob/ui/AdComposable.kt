/*
 * Shows a banner ad for users without premium: AdManager is asked for an AdView sized to the
 * available width, which is hosted in a FrameLayout through AndroidView with a status-driven
 * placeholder over it. The remembered AdView and AdStatus are written by AdManager's callbacks and
 * read by the layout, so each callback triggers recomposition. When premium is active, nothing is
 * drawn and any existing view is released.
 */
package com.obmelio.recipeappsframe.admob.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.ads.AdView
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.admob.data.AdManager
import com.obmelio.recipeappsframe.admob.data.AdSizeType
import com.obmelio.recipeappsframe.admob.data.AdStatus
import com.obmelio.recipeappsframe.common.MegaOfferBanner
import com.obmelio.recipeappsframe.common.shimmers.GoogleBannerAdShimmer
import com.obmelio.recipeappsframe.isPremiumState

@Composable
fun BannerAd(
    modifier: Modifier = Modifier,
    adUnitId: String = "defaultBanner",
    adSizeType: AdSizeType = AdSizeType.InlineAdaptive(90),
) {
    var adView by remember { mutableStateOf<AdView?>(null) }
    // Starts at LOADING so the shimmer shows on the first frame, before any callback arrives.
    var adStatus by remember { mutableStateOf(AdStatus.LOADING) }
    val adUnit = stringResource(R.string.bannerAd)
    val deviceType = CommonHelper.getDeviceType()
    val context = LocalContext.current

    // The banner is destroyed when it leaves the screen, as it is when premium becomes active.
    DisposableEffect(Unit) { onDispose { adView?.destroy() } }

    // Loads the banner (or releases it once premium is active) whenever the premium state changes
    BoxWithConstraints {
        // Keyed on the premium value, so the effect is cancelled and restarted each time it flips.
        // maxWidth is passed as whole dp, so 411.4 dp becomes 411.
        LaunchedEffect(isPremiumState()) {
            if (!isPremiumState()){
                adStatus = AdStatus.LOADING
                AdManager.getBannerAdView(
                    adUnit,
                    maxWidth.value.toInt(),
                    onAdReady = { adView = it; adStatus = AdStatus.LOADED },
                    onAdFailed = { status, error -> adStatus = status },
                    deviceType,
                    adSizeType,
                    context
                )
            }else{
                adView?.destroy()
                // Clearing the reference removes the AndroidView from the tree, and the dispose
                // handler then finds null instead of destroying the same view twice.
                adView = null
            }
        }
    }

    if (!isPremiumState()) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
            ,
            contentAlignment = Alignment.Center
        ) {

            if (adView != null) {
                // The update block reads adView, so it reruns when a new view arrives. Emptying
                // the container first replaces the old ad instead of stacking it, and it detaches
                // the view before it is added again.
                AndroidView(
                    factory = { context ->
                        FrameLayout(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                    },
                    update = { container ->
                        container.removeAllViews()
                        container.addView(adView)
                    }
                )
            }

            // LOADED falls into the empty branch, leaving only the ad view visible, and FAILED
            // shows the offer banner in its place.
            Crossfade(targetState = adStatus) {
                when (it) {
                    AdStatus.LOADING -> {
                        // The height stays 90 whatever adSizeType is passed.
                        GoogleBannerAdShimmer(90)
                    }

                    AdStatus.FAILED -> {
                        MegaOfferBanner {

                        }
                    }

                    else -> {}
                }
            }
        }
    }

}


@Preview
@Composable
fun DummyBannerPreview() {
    // Uses every default, so it shows the InlineAdaptive(90) size with the bannerAd string
    // resource.
    BannerAd()
}
