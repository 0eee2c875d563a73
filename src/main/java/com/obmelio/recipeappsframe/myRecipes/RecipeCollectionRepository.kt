package com.obmelio.recipeappsframe.myRecipes

import android.content.Context
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.parseHomeCategories
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

class RecipeCollectionRepository(context: Context) {
    private val appContext = context.applicationContext
    private val db = RecipeDatabase.getInstance(appContext)
    private val json = Json { ignoreUnknownKeys = true }

    companion object {
        /** Counts successful saves, so a list knows when to read again. */
        @Volatile
        var revision = 0
            private set
    }

    suspend fun getCategories(): List<String> = withContext(Dispatchers.IO) {
        parseHomeCategories(appContext.assets)?.homeCategories?.map { it.name } ?: emptyList()
    }

    /** A recipe typed in by the user has no id yet, so it gets a new one. */
    suspend fun saveRecipe(recipe: RecipeResponse) {
        save(if (recipe.id.isBlank()) recipe.copy(id = UUID.randomUUID().toString()) else recipe, RecipeSource.MY_RECIPES)
    }

    /** False when this recipe is already saved. */
    suspend fun saveAiRecipe(recipe: RecipeResponse): Boolean = save(recipe, RecipeSource.AI_RECIPES)

    suspend fun getRecipes(source: RecipeSource): List<RecipeResponse> = withContext(Dispatchers.IO) {
        db.getSavedRecipes(source).map { json.decodeFromString<RecipeResponse>(it) }
    }

    private suspend fun save(recipe: RecipeResponse, source: RecipeSource): Boolean = withContext(Dispatchers.IO) {
        db.insertSavedRecipe(recipe.id, source, json.encodeToString(recipe)).also { if (it) revision++ }
    }
}
