/*
 * Robolectric UI tests for the shopping list tab, each starting from a fresh database and a saved
 * onboarding status. One test seeds a row for recipe "1001" with two ingredients, opens the tab
 * through home and taps an ingredient. It checks that the tap strikes the ingredient's text and
 * writes isStruck back to the database. It then deletes the entry and expects the empty message.
 * decoration reads how a text is drawn from the node's layout, and stored decodes the row as it is
 * saved.
 */
package com.obmelio.recipeappsframe.homecompose.ui.list

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDecoration
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.data.RecipeShoppingEntity
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The shopping list tab, reached from home through the bottom bar. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShoppingListScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Declared as a getter so it calls getInstance on every use and picks up the new instance that
     * setUp causes to be opened.
     */
    private val db get() = RecipeDatabase.getInstance(context)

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
            // Matching the label together with a click action selects the bottom-bar button for
            // the list tab.
            compose.onNode(hasText(context.getString(R.string.list)) and hasClickAction()).performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(shows)).fetchSemanticsNodes().isNotEmpty() }
        }

    /**
     * The GetTextLayoutResult semantics action fills the given list with the node's current text
     * layout. single() fails unless exactly one layout comes back. The decoration is taken from
     * the style that layout was drawn with.
     */
    private fun SemanticsNodeInteraction.decoration(): TextDecoration? {
        val layouts = mutableListOf<TextLayoutResult>()
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.textDecoration
    }

    /**
     * Decodes the saved ingredient list of recipe "1001"; the !! fails the test if the row has
     * already been deleted.
     */
    private fun stored() = decodeIngredientsFromJson(db.getShopping("1001")!!.ingredients)

    @Test
    fun showsStrikesAndRemovesStoredEntries() {
        // Seeds one entry with id 1 for recipe "1001", whose two ingredients are both marked
        // selected, followed by its category names and the recipe title.
        db.saveShopping(
            RecipeShoppingEntity(
                1L, "1001",
                Json.encodeToString(
                    ListSerializer(Ingredient.serializer()),
                    listOf(Ingredient("2 large eggs", isSelected = true), Ingredient("1 cup buttermilk", isSelected = true))
                ),
                "Chocolate Cakes", "chocolate_cakes", "Chocolate Fudge Cake"
            )
        )
        // The recipe title appearing shows that the saved entry has loaded.
        openTab("Chocolate Fudge Cake").use {
            compose.onNodeWithText("2 large eggs").assertExists()
            // Before the tap, the ingredient is drawn with no decoration.
            assertEquals(TextDecoration.None, compose.onNodeWithText("1 cup buttermilk").decoration())

            compose.onNodeWithText("1 cup buttermilk").performClick()
            // The write happens off the main thread, so the test waits for the stored second
            // ingredient to turn struck before checking the drawing.
            compose.waitUntil(5_000) { stored()[1].isStruck }
            assertEquals(TextDecoration.LineThrough, compose.onNodeWithText("1 cup buttermilk").decoration())
            // Only the tapped ingredient changes; the first one stays unstruck.
            assertEquals(listOf(false, true), stored().map { it.isStruck })

            // Deleting removes the whole recipe entry, so the test waits until the table has no
            // rows.
            compose.onNodeWithContentDescription("Delete").performClick()
            compose.waitUntil(5_000) { db.getAllShopping().isEmpty() }
            compose.onNodeWithText("Chocolate Fudge Cake").assertDoesNotExist()
            // With no entries left, the tab falls back to the no_grocery message.
            compose.onNodeWithText(context.getString(R.string.no_grocery)).assertExists()
        }
    }

    @Test
    fun showsNoGroceryWhenNothingIsStored() {
        // Passes only if the empty message shows within the wait in openTab.
        openTab(context.getString(R.string.no_grocery)).use {}
    }
}
