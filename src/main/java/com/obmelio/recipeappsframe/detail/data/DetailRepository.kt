/*
 * Gives the detail screen its data: it decodes recipe JSON, finds a bundled recipe by id in the
 * category asset files, reads and writes favourite and shopping rows in RecipeDatabase, and
 * forwards chat prompts. The asset and database calls are suspend functions that switch to
 * Dispatchers.IO themselves.
 */
package com.obmelio.recipeappsframe.detail.data

import android.content.Context
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.data.RecipeFavouriteEntity
import com.obmelio.recipeappsframe.data.RecipeShoppingEntity
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.parseHomeCategories
import com.obmelio.recipeappsframe.parseRecipes
import com.obmelio.recipeappsframe.ridaAi.data.RepositoryRidaAi
import com.obmelio.recipeappsframe.ridaAi.data.ResponseListAi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class DetailRepository(private val context: Context) {
    private val db = RecipeDatabase.getInstance(context)
    /**
     * ignoreUnknownKeys lets JSON with extra fields still decode into a Recipe.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** The recipe of a "RECIPE_DATA" extra, or null when the JSON is not a recipe. */
    fun getRecipes(recipeJson: String): Recipe? =
        runCatching { json.decodeFromString(Recipe.serializer(), recipeJson) }.getOrNull()

    /** Searches every bundled category file for the recipe with this id. */
    suspend fun getRecipeById(query: String): Result<Recipe> = withContext(Dispatchers.IO) {
        val assets = context.assets
        // Stops at the first category whose file holds the id. A category whose file fails to load
        // is skipped, and a null category list leads to Error.
        val recipe = parseHomeCategories(assets)?.homeCategories?.firstNotNullOfOrNull { category ->
            loadJSONFromAsset(assets, category.jsonName + ".json")
                ?.let { parseRecipes(it).values.firstOrNull { r -> r.id == query } }
        }
        if (recipe != null) Result.Success(recipe) else Result.Error(NoSuchElementException("No recipe with id $query"))
    }

    suspend fun isFavouriteRecipeIdPresent(id: String): Boolean = withContext(Dispatchers.IO) { db.isFavourite(id) }

    suspend fun deleteFavourite(recipeId: String) = withContext(Dispatchers.IO) { db.deleteFavourite(recipeId) }

    suspend fun insertFavouriteRecipe(e: RecipeFavouriteEntity) = withContext(Dispatchers.IO) { db.insertFavourite(e) }

    suspend fun getShoppingRecipeById(recipeId: String): RecipeShoppingEntity? =
        withContext(Dispatchers.IO) { db.getShopping(recipeId) }

    suspend fun saveShoppingRecipeData(e: RecipeShoppingEntity) = withContext(Dispatchers.IO) { db.saveShopping(e) }

    suspend fun deleteShoppingRecipeData(recipeId: String) = withContext(Dispatchers.IO) { db.deleteShopping(recipeId) }

    /**
     * A new RepositoryRidaAi is built for each prompt, and this method does not switch dispatcher
     * itself.
     */
    suspend fun genAiRida(prompt: String): Result<ResponseListAi> = RepositoryRidaAi(context).genAiRecipeChat(prompt)
}
