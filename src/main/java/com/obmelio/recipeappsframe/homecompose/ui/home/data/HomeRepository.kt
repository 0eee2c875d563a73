/*
 * Supplies the data for the home screen's sections on the IO dispatcher, and each call folds its
 * runCatching outcome into Result.Success or Result.Error. The banner and the categories are read
 * from bundled asset JSON, and the explore menu is a fixed in-memory list. Recommendations combine
 * the category list with the options stored through PreferencesHelper, then scan the category
 * asset files for recipes whose ingredients match.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import android.content.Context
import android.content.res.AssetManager
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import com.obmelio.recipeappsframe.parseHomeCategories
import com.obmelio.recipeappsframe.parseRecipes
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class HomeRepository(private val assets: AssetManager, private val context: Context) {

    /**
     * A null from loadJSONFromAsset becomes a FILE_LOAD_ERROR exception, and any decode failure
     * also ends up as Result.Error.
     */
    suspend fun parseJsonFromAssetsBanner(): Result<BannerResponse> = withContext(Dispatchers.IO) {
        runCatching {
            loadJSONFromAsset(assets, "banner_category.json")?.let {
                Json.decodeFromString<BannerResponse>(it)
            } ?: throw IllegalStateException(ErrorType.FILE_LOAD_ERROR.message)
        }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Error(it as Exception) }
        )
    }

    /**
     * Builds a fixed three-item list with no I/O, so the Error branch is reached only if
     * construction itself throws.
     */
    suspend fun exploreMenuCategories(): Result<ExploreMenuItemDataList> = withContext(Dispatchers.IO) {
        runCatching {
            ExploreMenuItemDataList(
                listOf(
                    ExploreMenuItemData(R.drawable.explore_time, "Easy", "30 minutes", "time"),
                    ExploreMenuItemData(R.drawable.explore_low_calorie, "Low calorie", "Recipes ", "calorie"),
                    ExploreMenuItemData(R.drawable.explore_ingredients, "less than 5 ", "ingredients ", "ingredient")
                )
            )
        }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Error(it as Exception) }
        )
    }

    suspend fun parseHomeCategories(): Result<HomeCategoryList> = withContext(Dispatchers.IO) {
        runCatching {
            // Passing assets selects the imported top-level parseHomeCategories, not this member;
            // a null result maps to JSON_PARSE_ERROR.
            parseHomeCategories(assets) ?: throw IllegalStateException(ErrorType.JSON_PARSE_ERROR.message)
        }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Error(it as Exception) }
        )
    }

    /**
     * Categories are shuffled on each call, so repeated calls can return different recipes, at
     * most maxResults of them.
     */
    suspend fun getRecommendedRecipes(maxResults: Int = 10): Result<RecipeList> = withContext(Dispatchers.IO) {
        runCatching {
            // Without categories this fails with NO_CATEGORY_FOUND before preferences are read;
            // each stored option is then split on spaces and lowercased, so "Chicken Breast" gives
            // "chicken" and "breast", and no options give NOT_SELECTED.
            val homeCategoryList = parseHomeCategories(assets) ?: throw IllegalStateException(ErrorType.NO_CATEGORY_FOUND.message)

            // Gather query words from preferences
            val queryWords = PreferencesHelper.getSelectedOptions(context)
                .flatMap { option -> option.split(" ").map { it.lowercase() } }
                .ifEmpty { throw IllegalStateException(ErrorType.NOT_SELECTED.message) }

            // Shuffle categories
            val shuffledCategoryNames = homeCategoryList.homeCategories
                .asSequence()
                .map { it.jsonName + ".json" to it.name } // Map each category to its JSON name and display name
                .shuffled()
                .toList()

            // Collect matching recipes, taking at most maxResults
            val matchingRecipes = shuffledCategoryNames
                .asSequence()
                .mapNotNull { (jsonName, name) ->
                    loadJSONFromAsset(assets, jsonName)?.let { jsonBody ->
                        Triple(parseRecipes(jsonBody), name, jsonName)
                    }
                }
                .flatMap { (recipeList, name, jsonName) ->
                    recipeList.values.asSequence().filter { recipe ->
                        matchesQueryWords(recipe, queryWords)
                    }.onEach {
                        // The sequences are lazy, so category files are loaded only until
                        // maxResults matches are taken; each match is tagged with its category's
                        // asset name without ".json" and its display name.
                        it.catJsonName = jsonName.removeSuffix(".json")
                        it.catName = name
                    }
                }
                .take(maxResults)
                .toList()

            // Fewer matches than maxResults are still returned, for example 3 of 10; only zero
            // matches fail with NO_MATCH_FOUND.
            if (matchingRecipes.isEmpty()) {
                throw IllegalStateException(ErrorType.NO_MATCH_FOUND.message)
            } else {
                RecipeList(matchingRecipes)   // Return the collected recipes
            }
        }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Error(it as Exception) }
        )
    }

    /**
     * Uses substring tests, so the query "egg" also matches the ingredient "eggplant".
     */
    private fun matchesQueryWords(recipe: Recipe, queryWords: List<String>): Boolean {
        return queryWords.any { query ->
            recipe.recipeIngredient.any { ingredient ->
                ingredient.lowercase(Locale.ROOT).contains(query)
            }
        }
    }
}
