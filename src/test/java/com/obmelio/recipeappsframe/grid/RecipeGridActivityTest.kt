/*
 * Tests how home opens RecipeGridActivity and what the grid lists. The first test launches
 * HomeComposeActivity, then clicks a banner, three explore items and a category, catching each
 * started intent instead of following it. Each intent is then launched on its own, and the grid's
 * title and full set of card names are compared with the expected recipes. A grid card must then
 * start RecipeDetailActivity with the recipe JSON. The second test calls exploreMatches directly
 * on copies of sampleRecipe to pin each filter's boundary.
 */
package com.obmelio.recipeappsframe.grid

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import kotlinx.serialization.json.Json
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RecipeGridActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * A node that can scroll to an index and has a vertical scroll range, which singles out the
     * vertical list from horizontal rows.
     */
    private val verticalList = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /**
     * Clicks the text, then takes the intent that click started; Robolectric records starts
     * without launching them, and the !! fails the test if nothing was started.
     */
    private fun ActivityScenario<*>.clickAndCatch(text: String): Intent {
        rule.onNodeWithText(text).performClick()
        var intent: Intent? = null
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    /** The names of every recipe card in the grid, scrolling it to its end. */
    private fun shownRecipes(): Set<String> {
        // Cards are clickable nodes inside the vertical list, and each is named by the first entry
        // of its content description.
        val cards = hasClickAction() and hasAnyAncestor(verticalList)
        rule.waitUntil(5_000) { rule.onAllNodes(cards).fetchSemanticsNodes().isNotEmpty() }
        val names = mutableSetOf<String>()
        // At most 30 passes: each adds the visible cards to the set, returns once the scroll value
        // reaches its maximum, and otherwise scrolls 600 px down so that later cards get composed.
        repeat(30) {
            rule.onAllNodes(cards).fetchSemanticsNodes()
                .mapTo(names) { it.config[SemanticsProperties.ContentDescription].first() }
            val grid = rule.onNode(verticalList)
            val range = grid.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange]
            if (range.value() >= range.maxValue()) return names
            grid.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 600f) }
        }
        // Reached only when 30 scrolls never hit the end of the grid.
        error("The grid did not reach its end")
    }

    @Test
    fun categoryBannerAndExploreItemsListTheirRecipesAndACardOpensTheDetail() {
        // Saves the onboarding status before launch, as the home tests also do, so home opens its
        // sections.
        PreferencesHelper.saveOnBoardStatus(context)
        val home = ActivityScenario.launch(HomeComposeActivity::class.java)
        // Home loads its sections a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Fruit Cakes").fetchSemanticsNodes().isNotEmpty() }
        val banner = home.clickAndCatch("Christmas Specials")
        val time = home.clickAndCatch("Easy")
        val calorie = home.clickAndCatch("Low calorie")
        val ingredient = home.clickAndCatch("less than 5")
        // The category cards are further down home, so the list is scrolled to them before the
        // click.
        rule.onNode(verticalList).performScrollToNode(hasText("Fruit Cakes"))
        val category = home.clickAndCatch("Fruit Cakes")
        // Home is closed once every intent is caught; each grid below runs in its own scenario.
        home.close()

        // Each caught intent is paired with the title its grid must show and the exact set of
        // recipe names; sets ignore card order.
        val expected = listOf(
            category to ("Fruit Cakes" to setOf("Spiced Carrot Cake", "Lemon Drizzle Cake", "Easy Banana Cake")),
            banner to ("Christmas Specials" to setOf("Coffee Tiramisu", "Berry Pavlova", "Coffee Walnut Cake")),
            time to ("Easy 30 minutes" to setOf("Quick Chocolate Cupcakes", "No-Bake Blueberry Cheesecake Jars")),
            calorie to ("Low calorie Recipes" to setOf(
                "No-Bake Blueberry Cheesecake Jars", "Quick Chocolate Cupcakes", "Orange Chiffon Cake",
                "Lemon Drizzle Cake", "Easy Banana Cake", "Berry Pavlova"
            )),
            ingredient to ("less than 5 ingredients" to setOf("No-Bake Blueberry Cheesecake Jars", "Easy Banana Cake"))
        )
        for ((intent, titleAndRecipes) in expected) {
            assertEquals(RecipeGridActivity::class.java.name, intent.component?.className)
            ActivityScenario.launch<RecipeGridActivity>(intent).use {
                rule.onNodeWithText(titleAndRecipes.first).assertIsDisplayed()
                assertEquals(titleAndRecipes.second, shownRecipes())
            }
        }

        // The Easy intent is launched again to open a card; its recipe's total time of PT30M sits
        // on the time filter's upper bound.
        ActivityScenario.launch<RecipeGridActivity>(time).use { grid ->
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Quick Chocolate Cupcakes").fetchSemanticsNodes().isNotEmpty() }
            val detail = grid.clickAndCatch("Quick Chocolate Cupcakes")
            assertEquals(RecipeDetailActivity::class.java.name, detail.component?.className)
            assertEquals("PT30M", Json.decodeFromString<Recipe>(detail.getStringExtra("RECIPE_DATA")!!).totalTime)
        }
    }

    @Test
    fun exploreFiltersKeepTheirEdges() {
        fun matches(explore: String, recipe: Recipe) = exploreMatches(recipe, explore)
        // time accepts a total of at most 30 minutes: PT30M passes, forty more seconds fails, and
        // text that is no duration fails.
        assertTrue(matches("time", sampleRecipe.copy(totalTime = "PT30M")))
        assertFalse(matches("time", sampleRecipe.copy(totalTime = "PT30M40S")))
        assertFalse(matches("time", sampleRecipe.copy(totalTime = "soon")))
        // calorie needs a number strictly below 300: 299.9 passes, while 300 and an empty value
        // fail.
        assertTrue(matches("calorie", sampleRecipe.copy(nutrition = sampleRecipe.nutrition.copy(calories = "299.9"))))
        assertFalse(matches("calorie", sampleRecipe.copy(nutrition = sampleRecipe.nutrition.copy(calories = "300"))))
        assertFalse(matches("calorie", sampleRecipe.copy(nutrition = sampleRecipe.nutrition.copy(calories = ""))))
        // ingredient needs fewer than 5 ingredients: 4 passes and 5 fails.
        assertTrue(matches("ingredient", sampleRecipe.copy(recipeIngredient = sampleRecipe.recipeIngredient.take(4))))
        assertFalse(matches("ingredient", sampleRecipe.copy(recipeIngredient = sampleRecipe.recipeIngredient.take(5))))
        // An unknown explore key matches nothing.
        assertFalse(matches("other", sampleRecipe))
    }
}
