/*
 * Robolectric UI tests that open the premium screen from home and from settings. With no Play
 * Store, billing setup fails and the screen shows its error dialog. Retry must bring the dialog
 * back, and Exit must return to the screen the user came from.
 */
package com.obmelio.recipeappsframe.billing.ui

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import com.obmelio.recipeappsframe.settings.SettingsActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Without a Play Store, billing setup answers BILLING_UNAVAILABLE: the premium screen shows its error dialog. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PremiumScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Read from resources so the match follows the app's own wording.
     */
    private val unavailable = context.getString(R.string.service_unavailable_update_your_play_store)

    private fun awaitErrorDialog() {
        // Billing setup finishes asynchronously, so the test polls for up to ten seconds.
        // fetchSemanticsNodes returns an empty list rather than failing while the text is absent.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(unavailable).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Error").assertIsDisplayed()
    }

    @Test
    fun homePremiumButtonLeadsToErrorDialogWithRetryAndExit() {
        // Marks onboarding as done before home starts.
        PreferencesHelper.saveOnBoardStatus(context)
        ActivityScenario.launch(HomeComposeActivity::class.java).use {
            rule.onNodeWithContentDescription("Premium Button").performClick()
            rule.onNodeWithText("Go Premium").assertIsDisplayed()
            rule.onNodeWithText("Upgrade").performClick()
            awaitErrorDialog()

            // Retry starts setup again, which fails the same way and must show the dialog anew.
            rule.onNodeWithText("Retry").performClick()
            awaitErrorDialog()

            rule.onNodeWithText("Exit").performClick()
            rule.waitForIdle()
            rule.onNodeWithContentDescription("Premium Button").assertIsDisplayed()
            // The home screen's own texts show that Exit left the premium screen.
            rule.onNodeWithText("Favourites").assertIsDisplayed()
            rule.onNodeWithText(unavailable).assertDoesNotExist()
        }
    }

    @Test
    fun settingsGetPremiumLeadsToErrorDialogAndExitReturns() {
        ActivityScenario.launch(SettingsActivity::class.java).use {
            // More than one node may carry this text, so the first is chosen; onNodeWithText would
            // fail on several matches.
            rule.onAllNodesWithText("Get Premium")[0].performClick()
            awaitErrorDialog()
            rule.onNodeWithText("Exit").performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Subscriptions").assertIsDisplayed()
        }
    }
}
