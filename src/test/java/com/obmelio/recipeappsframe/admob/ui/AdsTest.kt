/*
 * Robolectric tests of the recipe grid's ads, launched on the chocolate cakes category. An
 * unfilled banner shows the premium offer text, a filled banner takes no height, premium users get
 * no banner, and a card tap starts the detail activity through the ad manager. The premium flag in
 * AppState and AdView.fill are global switches that each test may change, so they are reset after
 * every test.
 */
package com.obmelio.recipeappsframe.admob.ui

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.AdView
import com.obmelio.recipeappsframe.AppState
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.grid.RecipeGridActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ads stand-in reports no fill: banners fall back to the offer banner, interstitials are skipped. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AdsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val offer = "Mega Offer Sale on Premium Plans\nCheck our subscription in settings"

    private fun launchGrid() = ActivityScenario.launch<RecipeGridActivity>(
        Intent(ApplicationProvider.getApplicationContext(), RecipeGridActivity::class.java)
            .putExtra("CATEGORY_NAME", "Chocolate Cakes").putExtra("JSON_NAME", "chocolate_cakes")
    )

    @After
    fun reset() {
        AppState.setPremium(false)
        AdView.fill = false
    }

    /**
     * Launches its own grid, reads the first card's top edge in root coordinates and closes the
     * activity again.
     */
    private fun firstCardTop() = launchGrid().use {
        rule.waitForIdle()
        rule.onNodeWithText("Chocolate Fudge Cake").getUnclippedBoundsInRoot().top
    }

    @Test
    fun bannerWithNoFillShowsOfferBanner() {
        launchGrid().use {
            rule.waitForIdle()
            rule.onNodeWithText(offer).assertIsDisplayed()
        }
    }

    @Test
    fun filledBannerDropsItsLoadingShimmer() {
        // The stand-in's filled ad is empty, so once it loads the banner takes no room at all.
        AppState.setPremium(true)
        // The premium layout has no banner, so its card position is the baseline. An equal top
        // with a filled banner shows that the banner adds no height.
        val withoutBanner = firstCardTop()
        AppState.setPremium(false)
        AdView.fill = true
        assertEquals(withoutBanner, firstCardTop())
    }

    @Test
    fun recipeCardPassesThroughAdManagerToDetail() {
        launchGrid().use { scenario ->
            rule.onNodeWithText("Chocolate Fudge Cake").performClick()
            rule.waitForIdle()
            scenario.onActivity {
                // Robolectric records started activities instead of running them, so the intent
                // can be inspected.
                val next = shadowOf(it).nextStartedActivity
                assertEquals(RecipeDetailActivity::class.java.name, next.component?.className)
                // The recipe travels as a string extra, and the !! makes the test fail if the
                // extra is missing.
                assertTrue(next.getStringExtra("RECIPE_DATA")!!.contains("Chocolate Fudge Cake"))
            }
        }
    }

    @Test
    fun premiumUserGetsNoBanner() {
        AppState.setPremium(true)
        launchGrid().use {
            rule.waitForIdle()
            rule.onNodeWithText("Chocolate Fudge Cake").assertIsDisplayed()
            // The offer text appears in place of an unfilled banner, so its absence shows that no
            // banner was placed.
            rule.onNodeWithText(offer).assertDoesNotExist()
        }
    }
}
