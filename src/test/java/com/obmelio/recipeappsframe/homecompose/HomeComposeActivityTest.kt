/*
 * Tests HomeComposeActivity. launchHome saves the onboarding status and the chosen tastes in
 * PreferencesHelper, starts home, moves the main looper past the delayed section load and waits
 * for a category name. One test checks the explore items, the categories and the taste-based
 * recommendations. It then checks that a recommended card, the Tips entry and the search button
 * each start the right activity, with Robolectric catching the intent. The other test starts with
 * no tastes and follows the Set Preferences box to OnboardingActivity. It then launches that
 * intent and checks the flavour question appears without Skip.
 */
package com.obmelio.recipeappsframe.homecompose

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.grid.TipsActivity
import com.obmelio.recipeappsframe.homecompose.ui.search.ui.SearchActivity
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import java.time.Duration
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeComposeActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val homeList = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /**
     * The vararg tastes become the saved set; calling it with none saves an empty set, the case
     * that shows the Set Preferences box.
     */
    private fun launchHome(vararg tastes: String): ActivityScenario<HomeComposeActivity> {
        PreferencesHelper.saveOnBoardStatus(context)
        PreferencesHelper.setSelectedOptions(context, tastes.toSet())
        val home = ActivityScenario.launch(HomeComposeActivity::class.java)
        // Home loads its sections a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
        // The Chocolate Cakes text appearing marks the sections as loaded.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Chocolate Cakes").fetchSemanticsNodes().isNotEmpty() }
        return home
    }

    /**
     * Throws if no node with this text is found, so callers use it either as an assertion or
     * inside runCatching for a retry.
     */
    private fun scrollTo(text: String) = rule.onNode(homeList).performScrollToNode(hasText(text))

    /**
     * Takes the next intent the activity started; the !! fails the test if a click started
     * nothing.
     */
    private fun ActivityScenario<*>.nextStarted(): Intent {
        var intent: Intent? = null
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    @Test
    fun homeShowsExploreCategoriesAndRecommendationsFromTheChosenTastes() {
        val home = launchHome("Lemon", "Banana")
        rule.onNodeWithText("Explore").assertIsDisplayed()
        listOf("Easy", "Low calorie", "less than 5").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // scrollTo throws on a missing category, so the loop also checks that all five exist.
        listOf("Chocolate Cakes", "Fruit Cakes", "Cheesecakes", "Classic Cakes", "Special Cakes").forEach(::scrollTo)

        // The scroll is retried until the Recommended Recipes heading exists, since the
        // recommendations may arrive after the categories.
        rule.waitUntil(5_000) { runCatching { scrollTo("Recommended Recipes") }.isSuccess }
        // With the Lemon and Banana tastes these recipes are recommended, and Chocolate Fudge Cake
        // must not be.
        listOf("Classic Baked Cheesecake", "Lemon Drizzle Cake", "Easy Banana Cake")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Chocolate Fudge Cake").assertDoesNotExist()
        rule.onNodeWithText("Easy Banana Cake").performClick()
        val detail = home.nextStarted()
        assertEquals(RecipeDetailActivity::class.java.name, detail.component?.className)
        // The detail intent carries the tapped recipe as JSON under RECIPE_DATA.
        assertEquals("Easy Banana Cake", Json.decodeFromString<Recipe>(detail.getStringExtra("RECIPE_DATA")!!).name)

        rule.onNode(homeList).performScrollToNode(hasContentDescription("Tips"))
        rule.onNodeWithContentDescription("Tips").performClick()
        assertEquals(TipsActivity::class.java.name, home.nextStarted().component?.className)
        rule.onNodeWithContentDescription("search Button").performClick()
        assertEquals(SearchActivity::class.java.name, home.nextStarted().component?.className)
        home.close()
    }

    @Test
    fun withoutTastesTheRecommendationBoxOpensTheTastePage() {
        val home = launchHome()
        // With no tastes, a box with a Set Preferences button shows in place of the
        // recommendations.
        rule.waitUntil(5_000) { runCatching { scrollTo("Set Preferences") }.isSuccess }
        rule.onNodeWithText("Get recommendations based on your preferences").assertIsDisplayed()
        rule.onNodeWithText("Set Preferences").performClick()
        val onboarding = home.nextStarted()
        assertEquals(OnboardingActivity::class.java.name, onboarding.component?.className)
        home.close()

        // Launching the caught intent checks that onboarding opened from home starts on the
        // flavour question and hides Skip.
        ActivityScenario.launch<OnboardingActivity>(onboarding).use {
            rule.onNodeWithText("Which flavours do you like?").assertIsDisplayed()
            rule.onNodeWithText("Skip").assertDoesNotExist()
        }
    }
}
