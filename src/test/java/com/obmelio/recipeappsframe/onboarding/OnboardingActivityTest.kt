/*
 * Runs OnboardingActivity through the compose rule on a fixed screen size. One test steps through
 * the four intro pages, toggles some flavours and taps Finish. The other test taps Skip right
 * away. Both check what PreferencesHelper saved, and assertHomeStarted checks that home was
 * requested and that onboarding is closing.
 */
package com.obmelio.recipeappsframe.onboarding

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnboardingActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<OnboardingActivity>()
    /**
     * Declared as a getter, so it is read on every use.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun assertHomeStarted() {
        // Robolectric records the started intent instead of launching it, so the test compares
        // that intent's target class.
        assertEquals(HomeComposeActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity?.component?.className)
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun finishAfterTheIntroPagesSavesTheChosenTastesAndOpensHome() {
        // The four intro titles must appear in this order, each one advanced with Next.
        listOf(R.string.onboard_ai_title, R.string.onboard_fav_title, R.string.onboard_my_recipes_title, R.string.onboard_sl_title)
            .forEach { title ->
                rule.onNodeWithText(context.getString(title)).assertIsDisplayed()
                rule.onNodeWithText("Next").performClick()
            }
        rule.onNodeWithText("Which flavours do you like?").assertIsDisplayed()
        // The second tap on Vanilla unselects it, so only Lemon and Banana remain chosen.
        listOf("Lemon", "Banana", "Vanilla", "Vanilla").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText("Finish").performClick()

        assertTrue(PreferencesHelper.getOnBoardStatus(context))
        assertEquals(setOf("Lemon", "Banana"), PreferencesHelper.getSelectedOptions(context))
        assertHomeStarted()
    }

    @Test
    fun skipSavesTheStatusOnly() {
        // Skip is tapped on the first page, before any flavour is chosen.
        rule.onNodeWithText("Skip").performClick()

        assertTrue(PreferencesHelper.getOnBoardStatus(context))
        // No tastes are saved, so the stored set reads back empty.
        assertEquals(emptySet<String>(), PreferencesHelper.getSelectedOptions(context))
        assertHomeStarted()
    }
}
