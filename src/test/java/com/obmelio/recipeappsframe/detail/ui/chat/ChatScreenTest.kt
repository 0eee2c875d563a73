/*
 * Runs the recipe chat opened from the detail screen of the first classic_cakes.json recipe.
 * AiServerRule is built with startRunning false, so the first prompt fails and the chat shows an
 * error with Retry. After server.start, the same Retry sends the prompt again. The test then waits
 * for an answer containing Ingredients:, with the original question still listed and Retry gone.
 */
package com.obmelio.recipeappsframe.detail.ui.chat

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.AiServerRule
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.parseRecipes
import kotlinx.serialization.json.Json
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The recipe chat, opened from a recipe's detail, against the stand-in AI server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = AiServerRule(startRunning = false)

    /**
     * Substring matching lets a short fragment match a longer message such as the welcome or the
     * answer.
     */
    private fun exists(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun opensOnItsWelcomeShowsRetryWhileTheServerIsDownAndAnswersOnceItIsUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val recipe = parseRecipes(loadJSONFromAsset(context.assets, "classic_cakes.json")!!).values.first()
        ActivityScenario.launch<RecipeDetailActivity>(
            Intent(context, RecipeDetailActivity::class.java)
                .putExtra("RECIPE_DATA", Json.encodeToString(Recipe.serializer(), recipe))
        ).use {
            // The list is scrolled to Ask Nova before the click so that the button is composed.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ask Nova"))
            compose.onNodeWithText("Ask Nova").performClick()
            // The welcome message names the recipe, which shows that the chat received the recipe
            // from the detail screen.
            compose.waitUntil(5_000) { exists("Hi, my name is Nova. I am here to help you with ${recipe.name}") }

            // Let's chat leads from the welcome to the prompt field.
            compose.onNodeWithText("Let's chat").performClick()
            compose.waitForIdle()
            // onNode requires exactly one node that accepts text input, the prompt field.
            compose.onNode(hasSetTextAction()).performTextInput("How long does the sponge bake?")
            compose.onNodeWithContentDescription("send prompt").performClick()
            // Ten seconds allows the request to the stopped server to fail; the error text and
            // Retry appear together.
            compose.waitUntil(10_000) { exists("Retry") }
            compose.onNodeWithText("Something went wrong.").assertExists()

            server.start()
            compose.onNodeWithText("Retry").performClick()
            // Twenty seconds covers the running server's reply, which is recognised by its
            // Ingredients: fragment.
            compose.waitUntil(20_000) { exists("Ingredients:") }
            compose.onNodeWithText("How long does the sponge bake?").assertExists()
            compose.onNodeWithText("Retry").assertDoesNotExist()
        }
    }
}
