package com.obmelio.recipeappsframe.settings

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.grid.sampleRecipeResponse
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.myRecipes.RecipeSource
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<SettingsActivity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = RecipeCollectionRepository(context)

    // The database is one instance per process, so rows saved by an earlier test are still there.
    @Before
    fun emptySavedRecipes() {
        RecipeDatabase.getInstance(context).writableDatabase.delete("saved_recipes", null, null)
    }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun type(field: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(field)).performScrollTo().performTextInput(text)

    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun openAddScreen() {
        click("My Recipe")
        rule.onNodeWithContentDescription("Add Recipe").performClick()
        rule.onNodeWithText("Add Recipe").assertExists()
    }

    @Test
    fun myRecipeAddedOnTheAddScreenAppearsInTheListAndOpens() {
        click("My Recipe")
        waitForText("No Recipes Found. Save some.")
        rule.onNodeWithContentDescription("Add Recipe").performClick()
        type("Recipe Name", "Orange Loaf")
        rule.onNodeWithText("Category").performClick()
        waitForText("Fruit Cakes")
        rule.onNodeWithText("Fruit Cakes").performClick()
        listOf("2 oranges", "1 cup sugar").forEach { type("New Ingredient", it); click("Add Ingredient") }
        listOf("Zest the oranges.", "Bake for 45 minutes.").forEach { type("New Step", it); click("Add Step") }
        click("Save")

        waitForText("Category: Fruit Cakes")
        assertEquals("Recipe saved successfully", ShadowToast.getTextOfLatestToast())
        val saved = runBlocking { repository.getRecipes(RecipeSource.MY_RECIPES) }.single()
        assertEquals("Fruit Cakes", saved.recipeCategory)
        assertEquals(listOf("2 oranges", "1 cup sugar"), saved.recipeIngredient)

        rule.onNodeWithText("Orange Loaf").performClick()
        rule.onNodeWithText("1 cup sugar").assertExists()
        rule.onNodeWithText("2. Bake for 45 minutes.").assertExists()
    }

    @Test
    fun saveWithAnEmptyNameShowsItsMessageAndSavesNothing() {
        openAddScreen()
        type("New Ingredient", "2 eggs"); click("Add Ingredient")
        type("New Step", "Mix."); click("Add Step")
        click("Save")
        rule.onNodeWithText("Recipe name is required").assertExists()
        rule.onNodeWithText("Add Recipe").assertExists()
        assertTrue(runBlocking { repository.getRecipes(RecipeSource.MY_RECIPES) }.isEmpty())
    }

    @Test
    fun backWithUnsavedInputAsksBeforeLeaving() {
        openAddScreen()
        type("Recipe Name", "Half done")
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("취소").performClick()
        rule.onNodeWithText("Add Recipe").assertExists()

        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("확인").performClick()
        rule.onNodeWithText("My Recipes").assertExists()
    }

    @Test
    fun myAiRecipeListsTheSavedAiRecipes() {
        runBlocking { repository.saveAiRecipe(sampleRecipeResponse) }
        click("My Ai Recipe")
        waitForText(sampleRecipeResponse.name)
        rule.onNodeWithText("My Ai Recipes").assertExists()
        rule.onNodeWithContentDescription("Add Recipe").assertDoesNotExist()
    }

    @Test
    fun preferenceOpensOnboarding() {
        click("Preference")
        assertEquals(OnboardingActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun privacyPolicyAndRateSendTheirIntents() {
        click("Privacy Policy")
        val privacy = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://privacy-policy.example", privacy.dataString)

        click(context.getString(R.string.app_name))
        val rate = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=${context.packageName}&reviewId=0", rate.dataString)
    }
}
