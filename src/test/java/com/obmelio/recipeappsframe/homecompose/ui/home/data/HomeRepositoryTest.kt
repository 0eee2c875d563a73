/*
 * Tests HomeRepository against the app's bundled assets, with taste choices written through
 * PreferencesHelper. errorMessage reads the message out of a Result.Error, so failures are
 * compared by their ErrorType message. A repository built on the system's assets shows which error
 * each loader reports when its file is absent. The other tests check the icon for each explore
 * tile and which recipes the chosen tastes recommend.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import android.content.Context
import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Built on the app's own assets, so it sees the real bundled JSON files.
     */
    private val repository = HomeRepository(context.assets, context)

    /**
     * The cast throws ClassCastException when the result is a success, which fails the test.
     */
    private fun Result<*>.errorMessage() = (this as Result.Error).exception.message

    /**
     * Replaces the whole stored set, so each call overrides the tastes chosen before it.
     */
    private fun chooseTastes(vararg tastes: String) = PreferencesHelper.setSelectedOptions(context, tastes.toSet())

    @Test
    fun missingAssetFilesGiveTheirErrors() = runBlocking {
        // The system's assets hold none of the app's files.
        val bare = HomeRepository(Resources.getSystem().assets, context)
        // A taste is chosen first, so getRecommendedRecipes gets past NOT_SELECTED and reaches the
        // missing category data.
        chooseTastes("Lemon")
        // The banner reports a load error for the absent file, while the categories loader reports
        // a parse error.
        assertEquals(ErrorType.FILE_LOAD_ERROR.message, bare.parseJsonFromAssetsBanner().errorMessage())
        assertEquals(ErrorType.JSON_PARSE_ERROR.message, bare.parseHomeCategories().errorMessage())
        assertEquals(ErrorType.NO_CATEGORY_FOUND.message, bare.getRecommendedRecipes().errorMessage())
    }

    @Test
    fun eachExploreTileShowsItsOwnIcon() = runBlocking {
        // The tiles are expected in this order: time, calorie, then ingredient.
        val tiles = (repository.exploreMenuCategories() as Result.Success).data.exploreList
        assertEquals(
            listOf("time" to R.drawable.explore_time, "calorie" to R.drawable.explore_low_calorie, "ingredient" to R.drawable.explore_ingredients),
            tiles.map { it.value to it.iconRes }
        )
    }

    @Test
    fun recommendationsAreTheRecipesWhoseIngredientsNameAChosenTaste() = runBlocking {
        // No taste has been chosen yet in this test's preferences, so the repository reports
        // NOT_SELECTED.
        assertEquals(ErrorType.NOT_SELECTED.message, repository.getRecommendedRecipes().errorMessage())

        chooseTastes("Rainbow")
        // A taste that appears in no recipe's ingredients gives NO_MATCH_FOUND instead of an empty
        // success.
        assertEquals(ErrorType.NO_MATCH_FOUND.message, repository.getRecommendedRecipes().errorMessage())

        chooseTastes("Lemon", "Banana")
        // Lemon matches two recipes and Banana matches one, giving three names; comparing them as
        // a set ignores the order they come back in.
        val recipes = (repository.getRecommendedRecipes() as Result.Success).data.recipeList
        assertEquals(
            setOf("Classic Baked Cheesecake", "Lemon Drizzle Cake", "Easy Banana Cake"),
            recipes.map { it.name }.toSet()
        )
        val banana = recipes.single { it.name == "Easy Banana Cake" }
        // Each recommended recipe carries the display name and the JSON name of the category it
        // came from.
        assertEquals("Fruit Cakes" to "fruit_cakes", banana.catName to banana.catJsonName)
        // With the same two tastes, maxResults = 2 cuts the three matches down to two.
        assertEquals(2, (repository.getRecommendedRecipes(maxResults = 2) as Result.Success).data.recipeList.size)
    }
}
