/*
 * Drives AddRecipeViewModel with a real RecipeCollectionRepository, clearing saved_recipes before
 * each test. The first test follows the validation rules through updateRecipe and saveRecipe. It
 * reads each failure from validationState and checks that only valid recipes reach the database.
 * The second test checks how cook and preparation times become ISO-8601 duration strings and a
 * summed total.
 */
package com.obmelio.recipeappsframe.myRecipes.addRecipe.ui

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.grid.sampleRecipeResponse
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.myRecipes.RecipeSource
import com.obmelio.recipeappsframe.myRecipes.TimeState
import com.obmelio.recipeappsframe.myRecipes.addRecipe.ui.AddRecipeViewModel.ValidationState
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AddRecipeViewModelTest {
    private val repository = RecipeCollectionRepository(ApplicationProvider.getApplicationContext<Context>())
    /**
     * The model writes through the same repository that saved() reads back.
     */
    private val model = AddRecipeViewModel(repository)

    /**
     * Blocks until the repository has listed the saved "my recipes".
     */
    private fun saved() = runBlocking { repository.getRecipes(RecipeSource.MY_RECIPES) }

    // The database is one instance per process, so rows saved by an earlier test are still there.
    @Before
    fun emptySavedRecipes() {
        RecipeDatabase.getInstance(ApplicationProvider.getApplicationContext()).writableDatabase.delete("saved_recipes", null, null)
    }

    @Test
    fun validationReportsEachMissingPartAndOnlyAValidRecipeIsSaved() {
        // A name of only spaces counts as missing, and the empty template supplies no ingredients
        // and no instructions, so all three errors appear.
        model.updateRecipe(RecipeResponse.empty().copy(name = "  "))
        model.saveRecipe()
        assertEquals(
            ValidationState(
                nameError = "Recipe name is required",
                ingredientsError = "At least one ingredient is required",
                instructionsError = "At least one instruction is required"
            ),
            model.validationState.value
        )

        val valid = RecipeResponse.empty().copy(name = "Plain Sponge", recipeIngredient = listOf("2 eggs"), recipeInstructions = listOf("Bake."))
        // "12 g" is not a number, so nutrition is the only error and every other field passes.
        model.updateRecipe(valid.copy(nutrition = valid.nutrition.copy(calories = "12 g")))
        model.saveRecipe()
        assertEquals(ValidationState(nutritionError = "Nutrition information must be numeric"), model.validationState.value)
        // Neither rejected attempt stored anything.
        assertTrue(saved().isEmpty())

        // Empty nutrition and fully numeric nutrition both pass.
        model.updateRecipe(valid)
        // Empty nutrition passes validation; the sample recipe's nutrition is expected to pass as
        // numeric.
        model.saveRecipe()
        model.updateRecipe(valid.copy(name = "Lemon Sponge", nutrition = sampleRecipeResponse.nutrition))
        model.saveRecipe()
        // A successful save clears every error back to the default state.
        assertEquals(ValidationState(), model.validationState.value)
        val end = System.currentTimeMillis() + 5_000
        // Saves finish on the main looper, so the test idles it until both rows appear or five
        // seconds pass.
        while (saved().size < 2 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("Plain Sponge", "Lemon Sponge"), saved().map { it.name }.toSet())
    }

    @Test
    fun timesAreIsoDurationsAndTotalIsCookPlusPreparation() {
        model.updateCookTime(1, 30)
        model.updatePrepTime(0, 45)
        val data = model.uiData.value
        assertEquals(TimeState(cookHours = 1, cookMinutes = 30, prepHours = 0, prepMinutes = 45), data.timeState)
        assertEquals("PT1H30M", data.recipe.cookTime)
        // Zero hours is still written out, as PT0H45M.
        assertEquals("PT0H45M", data.recipe.prepTime)
        // 30 + 45 minutes is 75 minutes, which carries one hour: 1 h + 0 h + 1 h = 2 h with 15
        // minutes left, giving PT2H15M.
        assertEquals("PT2H15M", data.recipe.totalTime)
    }
}
