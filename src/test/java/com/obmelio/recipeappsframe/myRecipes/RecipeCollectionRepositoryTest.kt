/*
 * Tests RecipeCollectionRepository against the real database, clearing the saved_recipes table
 * before each test. One test shows that an AI recipe is stored once by its id, while typed recipes
 * with a blank id each get a fresh id and come back newest first. The other test checks the
 * category names read from the bundled home data.
 */
package com.obmelio.recipeappsframe.myRecipes

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.grid.sampleRecipeResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RecipeCollectionRepositoryTest {
    private val repository = RecipeCollectionRepository(ApplicationProvider.getApplicationContext<Context>())

    // The database is one instance per process, so rows saved by an earlier test are still there.
    @Before
    fun emptySavedRecipes() {
        // A null where clause deletes every row in the table.
        RecipeDatabase.getInstance(ApplicationProvider.getApplicationContext()).writableDatabase.delete("saved_recipes", null, null)
    }

    @Test
    fun anAiRecipeIsSavedOnceWhileTypedRecipesEachGetANewId() = runBlocking {
        assertTrue(repository.saveAiRecipe(sampleRecipeResponse))
        // Saving the same id again returns false even with a new name, so duplicates are found by
        // id and not by name.
        assertFalse(repository.saveAiRecipe(sampleRecipeResponse.copy(name = "Renamed")))
        // Only the first save remains, still under its original name.
        assertEquals(listOf(sampleRecipeResponse), repository.getRecipes(RecipeSource.AI_RECIPES))

        // A blank id marks a typed recipe, as opposed to an AI one.
        val typed = sampleRecipeResponse.copy(id = "")
        repository.saveRecipe(typed.copy(name = "First"))
        repository.saveRecipe(typed.copy(name = "Second"))
        val mine = repository.getRecipes(RecipeSource.MY_RECIPES)
        // Listed newest first: "Second" was saved last.
        assertEquals(listOf("Second", "First"), mine.map { it.name })
        // Each typed recipe gets an id that is non-blank and differs from the other's.
        assertTrue(mine.all { it.id.isNotBlank() } && mine[0].id != mine[1].id)
    }

    @Test
    fun categoriesAreTheBundledHomeCategories() = runBlocking {
        // The names are expected in the bundled order: chocolate, fruit, cheesecakes, classic,
        // then special.
        assertEquals(
            listOf("Chocolate Cakes", "Fruit Cakes", "Cheesecakes", "Classic Cakes", "Special Cakes"),
            repository.getCategories()
        )
    }
}
