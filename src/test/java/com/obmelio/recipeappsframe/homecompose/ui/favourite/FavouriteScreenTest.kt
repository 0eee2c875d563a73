/*
 * Robolectric UI tests for the favourites tab, run against a fresh database and a saved onboarding
 * status. Before each test, setUp closes and clears the database singleton and then saves the
 * onboarding status. openTab then launches home, clicks the tab and waits up to five seconds for a
 * given text. One test seeds a favourite row holding a recipe as JSON and checks that clicking its
 * card starts the detail screen with an equal recipe. The other test only waits for the empty-list
 * message.
 */
package com.obmelio.recipeappsframe.homecompose.ui.favourite

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.data.RecipeFavouriteEntity
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import com.obmelio.recipeappsframe.parseRecipes
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The favourites tab, reached from home through the bottom bar. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FavouriteScreenTest {
    /**
     * An empty rule starts no activity of its own, so the tests launch HomeComposeActivity through
     * ActivityScenario and the rule finds whichever compose screen is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The private static field "instance" is read by reflection and closed if it holds a database.
     * It is then set to null, so the next getInstance call opens a new database rather than
     * reusing the last test's.
     */
    @Before
    fun setUp() {
        // The helper is a process-wide singleton; each Robolectric test has its own data folder.
        RecipeDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .run { (get(null) as RecipeDatabase?)?.close(); set(null, null) }
        PreferencesHelper.saveOnBoardStatus(context)
    }

    /** Opens home, taps the tab and waits for a text of its content (it loads off the main thread). */
    private fun openTab(shows: String): ActivityScenario<HomeComposeActivity> =
        ActivityScenario.launch(HomeComposeActivity::class.java).also {
            // Requiring both the label and a click action picks the tab button rather than any
            // plain text that shares the label.
            compose.onNode(hasText(context.getString(R.string.favourites)) and hasClickAction()).performClick()
            // onAllNodes is used because onNode would throw while nothing matches. waitUntil
            // throws a timeout after 5000 ms if the text never appears.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(shows)).fetchSemanticsNodes().isNotEmpty() }
        }

    @Test
    fun showsStoredFavouritesAndACardOpensTheDetail() {
        // Takes the first recipe parsed from the bundled cheesecake asset; the !! fails the test
        // if the asset cannot be read.
        val recipe = parseRecipes(loadJSONFromAsset(context.assets, "cheesecakes.json")!!).values.first()
        // The favourite row stores the recipe's id next to the recipe's full JSON, which is what
        // the tab has to decode to show the card.
        RecipeDatabase.getInstance(context)
            .insertFavourite(RecipeFavouriteEntity(recipe.id, Json.encodeToString(Recipe.serializer(), recipe)))
        // use closes the scenario when the block ends, even when an assertion fails.
        openTab(recipe.name).use { scenario ->
            compose.onNode(hasText(recipe.name) and hasClickAction()).performClick()
            scenario.onActivity {
                // nextStartedActivity returns the intent the activity asked to start; Robolectric
                // does not launch it, so only the intent is checked.
                val next = shadowOf(it).nextStartedActivity
                assertEquals(RecipeDetailActivity::class.java.name, next.component?.className)
                // The "RECIPE_DATA" extra must decode back to a recipe equal to the stored one, so
                // every field has to survive the JSON round trip.
                assertEquals(recipe, Json.decodeFromString(Recipe.serializer(), next.getStringExtra("RECIPE_DATA")!!))
            }
        }
    }

    @Test
    fun showsNoFavoritesWhenNoneAreStored() {
        // The empty block is deliberate: the test passes only if openTab sees the no_favorites
        // text before its wait times out.
        openTab(context.getString(R.string.no_favorites)).use {}
    }
}
