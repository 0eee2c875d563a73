/*
 * Robolectric UI tests for the AI chat screen, run against a local server that AiServerRule can
 * start and stop. The prompt goes in as the "EXTRA_KEY" extra, and every scenario launched is
 * tracked so closeChats can close it after the test. waitForText polls up to 15 seconds for a text
 * or part of one, and openRecipe chains launch, wait and "View Recipe". The tests cover the AI
 * tab's suggestion chip, a reply with no recipe, cooking mode steps, saving twice, and recovering
 * after the server was down.
 */
package com.obmelio.recipeappsframe.ridaAi

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.AiServerRule
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.myRecipes.RecipeSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RidaAiActivityTest {
    /**
     * A lower order wraps the higher one, so the server rule is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0)
    val server = AiServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val carrotChip = "Carrot cake with walnuts and cinnamon"

    private val launched = mutableListOf<ActivityScenario<*>>()

    /** A chat left open would keep animating under the next test's screens. */
    @After
    fun closeChats() = launched.forEach { it.close() }

    /**
     * The extra is added only when a prompt is given; without one, the chat opens empty.
     */
    private fun launchChat(prompt: String? = null) = launch(
        Intent(context, RidaAiActivity::class.java).apply { prompt?.let { putExtra("EXTRA_KEY", it) } }
    )

    private fun launch(intent: Intent) = ActivityScenario.launch<RidaAiActivity>(intent).also { launched += it }

    /**
     * substring = true lets a reply match on its start alone. waitUntil throws if nothing matches
     * within 15000 ms.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openRecipe(prompt: String) {
        launchChat(prompt)
        waitForText("View Recipe")
        compose.onNodeWithText("View Recipe").performClick()
    }

    @Test
    fun suggestionChipOnTheAiTabGetsARecipeCard() {
        val home = ActivityScenario.launch(HomeComposeActivity::class.java)
        // The AI tab is chosen through its label from the app's strings.
        compose.onNodeWithText(context.getString(R.string.ai)).performClick()
        waitForText(carrotChip)
        compose.onNodeWithText(carrotChip).performClick()
        var intent: Intent? = null
        // The chip's intent is recorded, not launched, so it is captured here and launched by hand
        // further down.
        home.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(RidaAiActivity::class.java.name, intent!!.component!!.className)
        assertEquals(carrotChip, intent!!.getStringExtra("EXTRA_KEY"))
        // Home is closed before the chat opens, so only one screen holds the compose tree.
        home.close()

        launch(intent!!)
        waitForText("View Recipe")
        // The prompt shows as the user's message in the chat.
        compose.onNodeWithText(carrotChip).assertExists()
        // The reply names the carrot recipe, though the name may be part of a longer text.
        compose.onNodeWithText("Spiced Carrot Cake", substring = true).assertExists()
    }

    @Test
    fun promptMatchingNothingGetsAPlainReply() {
        launchChat()
        compose.onNode(hasSetTextAction()).performTextInput("pizza with anchovies")
        compose.onNodeWithContentDescription("send prompt").performClick()
        // The reply lists the words it searched for; "with" is not among them.
        waitForText("I looked for pizza, anchovies")
        // A reply with no recipe carries no card button.
        compose.onNodeWithText("View Recipe").assertDoesNotExist()
    }

    @Test
    fun viewRecipeShowsItAndCookingModeWalksItsSteps() {
        openRecipe("bananas and eggs")
        compose.onNodeWithText("Easy Banana Cake").assertExists()
        compose.onNodeWithText("3 ripe bananas, mashed").assertExists()
        // Steps are numbered, starting from "1. ".
        compose.onNodeWithText("1. ", substring = true).assertExists()

        compose.onNodeWithText("Start cooking").performClick()
        // The recipe has three steps: the first has no Previous button and the last has no Next
        // button.
        waitForText("STEP 1 OF 3")
        compose.onNodeWithText("Previous").assertDoesNotExist()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("STEP 2 OF 3").assertExists()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("STEP 3 OF 3").assertExists()
        compose.onNodeWithText("Next").assertDoesNotExist()
        compose.onNodeWithText("Previous").performClick()
        compose.onNodeWithText("STEP 2 OF 3").assertExists()
        // Going back leaves cooking mode and shows the recipe with its start button again.
        compose.onNodeWithContentDescription("Back Button").performClick()
        waitForText("Start cooking")
    }

    @Test
    fun saveStoresTheRecipeOnceAndSaysSoTheSecondTime() {
        openRecipe(carrotChip)
        val db = RecipeDatabase.getInstance(context)
        // The first save is expected to report success and the second to report that the recipe is
        // already saved.
        for (expected in listOf(R.string.save_successful, R.string.recipe_already_saved)) {
            compose.onNodeWithText(context.getString(R.string.save)).performClick()
            // The toast is posted to the main looper, which waitUntil does not run by itself.
            compose.waitUntil(15_000) {
                shadowOf(Looper.getMainLooper()).idle()
                ShadowToast.getTextOfLatestToast() == context.getString(expected)
            }
            // Exactly one saved AI row mentions the recipe after each click, so the second click
            // stores nothing.
            assertEquals(1, db.getSavedRecipes(RecipeSource.AI_RECIPES).count { "Spiced Carrot Cake" in it })
        }
    }

    @Test
    fun serverDownShowsErrorViewAndRetryRecoversOnceItIsBack() {
        // Stopping the server before launch makes the first request fail and show the error view.
        server.stop()
        launchChat(carrotChip)
        waitForText("Retry")
        server.start()
        compose.onNodeWithText("Retry").performClick()
        waitForText("View Recipe")
        compose.onNodeWithText("Retry").assertDoesNotExist()
        // onNodeWithText demands exactly one match, so retrying must not post the prompt a second
        // time.
        compose.onNodeWithText(carrotChip).assertExists()
    }
}
