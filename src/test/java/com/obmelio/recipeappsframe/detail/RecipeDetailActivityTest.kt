/*
 * Drives RecipeDetailActivity under Robolectric and Compose testing, launching it with an intent
 * extra that carries either the first recipe of the bundled chocolate_cakes.json asset as JSON or
 * a RECIPE_ID. Each test first clears the RecipeDatabase singleton, so the database read through
 * db belongs to that test alone. Tests tap through the layout, ingredient selection, favourite
 * toggle, cooking mode, share and report flows. They then check the effect in the database, in the
 * started chooser intent, or in the toast and log shadows.
 */
package com.obmelio.recipeappsframe.detail

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.homecompose.ui.list.decodeIngredientsFromJson
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.parseRecipes
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Recipe detail and start cooking, opened with a bundled recipe as a card does. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RecipeDetailActivityTest {
    /**
     * createEmptyComposeRule hosts no activity itself; each test starts one through
     * ActivityScenario, and the rule then queries that activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * parseRecipes returns a map, and its first value is the recipe every test opens; the !! fails
     * construction of the test if the asset cannot be read.
     */
    private val recipe = parseRecipes(loadJSONFromAsset(context.assets, "chocolate_cakes.json")!!).values.first()
    /**
     * A getter rather than a stored value, so each access calls getInstance again and gets the
     * instance created after freshDatabase cleared the old one.
     */
    private val db get() = RecipeDatabase.getInstance(context)

    /**
     * Reflection reaches the private static instance field; closing the held database before
     * nulling the field releases the previous test's connection.
     */
    @Before
    fun freshDatabase() {
        // The helper is a process-wide singleton; each Robolectric test has its own data folder.
        RecipeDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .run { (get(null) as RecipeDatabase?)?.close(); set(null, null) }
    }

    /**
     * Launches with one string extra, by default RECIPE_DATA holding the recipe encoded with
     * Recipe.serializer; waitForIdle lets the first composition finish before the scenario is
     * returned, and callers close it through use.
     */
    private fun open(extra: String = "RECIPE_DATA", value: String = Json.encodeToString(Recipe.serializer(), recipe)) =
        ActivityScenario.launch<RecipeDetailActivity>(Intent(context, RecipeDetailActivity::class.java).putExtra(extra, value))
            .also { compose.waitForIdle() }

    /**
     * Scrolls the single scrollable container until a node with this text is composed, so later
     * finds and clicks reach sections below the first screen.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /**
     * True when at least one node has exactly this text; used inside waitUntil because, unlike
     * onNodeWithText, it does not throw while the node is absent.
     */
    private fun exists(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** Every section is there; returns where the name starts, as a share of the screen width. */
    private fun sectionsAndNameStart(): Float = open().use {
        // Scrolling to each label in turn throws on any missing section; the last ingredient and
        // last step show that whole lists were rendered, and the name comes last so its bounds are
        // read after scrolling.
        listOf("Cooking Times", recipe.recipeIngredient.last(), "Calories", "Start cooking", "Steps",
            recipe.recipeInstructions.last().step, "Fudge", "Report recipe", recipe.name).forEach { scrollTo(it) }
        // Left edge of the name divided by the root width: under 0.2 means the name starts near
        // the left edge, while over 0.3 means something sits to its left.
        compose.onNodeWithText(recipe.name).fetchSemanticsNode().boundsInRoot.left /
            compose.onRoot().fetchSemanticsNode().size.width
    }

    @Test
    fun showsItsSectionsInOneColumnInPortrait() = assertTrue(sectionsAndNameStart() < 0.2f)

    /**
     * The method annotation replaces the class qualifiers with a landscape 891 by 411 dp screen.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    fun showsItsSectionsBesideTheImageInLandscape() = assertTrue(sectionsAndNameStart() > 0.3f)

    @Test
    fun aNotificationRecipeIdOpensThatRecipeOrTheErrorMessage() {
        // A known id is looked up after launch, so waitUntil allows for the recipe name appearing
        // only after the first frame.
        open("RECIPE_ID", "3002").use { compose.waitUntil(5_000) { exists("Polish Sernik") } }
        // An unknown id must end in the error_loading_recipe string on screen.
        open("RECIPE_ID", "no-such-id").use { compose.waitUntil(5_000) { exists(context.getString(R.string.error_loading_recipe)) } }
    }

    /**
     * Polls until the stored shopping row decodes to exactly these selected names in this order; a
     * missing row gives null, which never equals a list, so the wait continues until the row
     * exists.
     */
    private fun awaitShopping(expected: List<String>) = compose.waitUntil(5_000) {
        db.getShopping(recipe.id)?.let { e -> decodeIngredientsFromJson(e.ingredients).filter { it.isSelected }.map { it.name } } == expected
    }

    @Test
    fun twoTappedIngredientsAreTheShoppingListAfterReopening() {
        // Destructuring takes the recipe's first two ingredients and throws if it has fewer than
        // two.
        val (first, second) = recipe.recipeIngredient
        open().use {
            scrollTo(first)
            compose.onNodeWithText(first).performClick()
            // Each tap is awaited in the database before the next one, so the stored list grows
            // from one name to two in tap order.
            awaitShopping(listOf(first))
            compose.onNodeWithText(second).performClick()
            awaitShopping(listOf(first, second))
        }
        open().use {
            // The reopened screen knows the first one is chosen: a tap takes it off again.
            scrollTo(first)
            compose.onNodeWithText(first).performClick()
            awaitShopping(listOf(second))
        }
        // The stored row also carries the recipe name beside its ingredients.
        assertEquals(recipe.name, db.getShopping(recipe.id)!!.recipeName)
    }

    @Test
    fun favouriteToggleStoresAndRemovesTheRecipe(): Unit = open().use {
        // The icon's content description switches from Add favourite to Remove favourite once the
        // recipe is stored, so the same button is found by two labels.
        compose.onNodeWithContentDescription("Add favourite").performClick()
        compose.waitUntil(5_000) { db.isFavourite(recipe.id) }
        // single also requires exactly one favourite row, and its JSON must decode back to a
        // recipe equal to the one opened.
        assertEquals(recipe, Json.decodeFromString(Recipe.serializer(), db.getFavourites().single().recipeJson))
        compose.onNodeWithContentDescription("Remove favourite").performClick()
        compose.waitUntil(5_000) { !db.isFavourite(recipe.id) }
        compose.onNodeWithContentDescription("Add favourite").assertExists()
    }

    @Test
    fun startCookingWalksTheStepsBothWaysAndBackReturns(): Unit = open().use { scenario ->
        val steps = recipe.recipeInstructions
        scrollTo("Start cooking")
        compose.onNodeWithText("Start cooking").performClick()
        compose.waitForIdle()
        // The counter is one-based: with 6 steps the first page reads STEP 1 OF 6, and one
        // Previous tap back from the last page reads STEP 5 OF 6.
        compose.onNodeWithText("STEP 1 OF ${steps.size}").assertExists()
        compose.onNodeWithText(steps[0].step).assertExists()
        compose.onNodeWithContentDescription("Previous Step").assertDoesNotExist()
        // With n steps, n minus 1 Next taps move from step 1 to the last step, where Next must no
        // longer exist.
        repeat(steps.size - 1) { compose.onNodeWithContentDescription("Next Step").performClick() }
        compose.onNodeWithText(steps.last().step).assertExists()
        compose.onNodeWithContentDescription("Next Step").assertDoesNotExist()
        compose.onNodeWithContentDescription("Previous Step").performClick()
        compose.onNodeWithText("STEP ${steps.size - 1} OF ${steps.size}").assertExists()
        compose.onNodeWithText(steps[steps.size - 2].step).assertExists()
        // Back goes through the activity's dispatcher as a system back press would, and it must
        // close cooking mode and return to the detail screen.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        compose.onNodeWithText("STEP ${steps.size - 1} OF ${steps.size}").assertDoesNotExist()
        compose.onNodeWithText("Start cooking").assertExists()
    }

    @Test
    fun twoQuickBacksInCookingModeCloseOnlyCookingMode(): Unit = open().use { scenario ->
        scrollTo("Start cooking")
        compose.onNodeWithText("Start cooking").performClick()
        compose.waitForIdle()
        // Two back presses run in one onActivity call with no idle between them; afterwards the
        // detail screen with Start cooking must still be shown.
        scenario.onActivity { activity -> repeat(2) { activity.onBackPressedDispatcher.onBackPressed() } }
        compose.waitForIdle()
        compose.onNodeWithText("Start cooking").assertExists()
    }

    @Test
    fun shareSendsTheRecipeTextThroughAChooser(): Unit = open().use { scenario ->
        compose.onNodeWithContentDescription("Share").performClick()
        scenario.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the send intent in EXTRA_INTENT, and the !! fails the test if it
            // is absent.
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
            val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
            // The shared text starts with the recipe name, and no line begins with a space.
            assertTrue(text, text.startsWith(recipe.name) && text.lines().none { it.startsWith(" ") })
            // Ingredients are numbered from 1 and steps are prefixed with an arrow, each on its
            // own line.
            assertTrue(text, "\n1. ${recipe.recipeIngredient[0]}\n" in text && "\n-> ${recipe.recipeInstructions[0].step}\n" in text)
            // The text ends with an id= parameter holding the app's package name.
            assertTrue(text, text.endsWith("id=${activity.packageName}"))
        }
    }

    @Test
    fun reportSendsTheChosenReasonToAnalyticsAndThanks(): Unit = open().use {
        scrollTo("Report recipe")
        compose.onNodeWithText("Report recipe").performClick()
        compose.onNodeWithText("Incorrect ingredients").performClick()
        compose.onNodeWithText("Submit").performClick()
        compose.waitForIdle()
        // The thank-you toast must use the report_thank_you string resource.
        assertEquals(context.getString(R.string.report_thank_you), ShadowToast.getTextOfLatestToast())
        // ShadowLog keeps log lines; single requires exactly one entry under the FirebaseAnalytics
        // tag, the event written by Submit.
        val event = ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg
        assertTrue(event, event.startsWith("report_recipe {") && "recipe_id=${recipe.id}" in event && "reason=Incorrect ingredients" in event)
        // The dialog's question is gone, so Submit also closed the dialog.
        compose.onNodeWithText("What is the issue?").assertDoesNotExist()
    }
}
