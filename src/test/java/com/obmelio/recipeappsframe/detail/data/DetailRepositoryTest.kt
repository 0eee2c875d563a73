/*
 * Calls DetailRepository directly with the application context, without launching any screen.
 * getRecipes must give null for text that is not JSON, for an object that lacks the recipe fields,
 * and for an empty array. getRecipeById must find the recipe with id 3002 and return a
 * Result.Error whose message names an unknown id.
 */
package com.obmelio.recipeappsframe.detail.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DetailRepositoryTest {
    private val repository = DetailRepository(ApplicationProvider.getApplicationContext<Context>())

    @Test
    fun getRecipesGivesNullForJsonThatIsNoRecipe() {
        assertNull(repository.getRecipes("not json"))
        assertNull(repository.getRecipes("{\"id\": \"1001\", \"name\": \"Chocolate Fudge Cake\"}"))
        assertNull(repository.getRecipes("[]"))
    }

    @Test
    fun getRecipeByIdSearchesEveryCategoryAndFailsForAnUnknownId() = runBlocking {
        // runBlocking lets the suspend lookups run inside a plain JUnit test method.
        assertEquals("Polish Sernik", (repository.getRecipeById("3002") as Result.Success).data.name)
        val unknown = repository.getRecipeById("no-such-id")
        assertTrue(unknown is Result.Error)
        assertTrue((unknown as Result.Error).exception.message!!.contains("no-such-id"))
    }
}
