/*
 * Lists recipes from the bundled asset files: either one category's file, or every category's
 * recipes passed through exploreMatches for an explore filter. The activity reads its extras once,
 * and produceState runs loadRecipes on Dispatchers.IO, holding Loading until the Result is ready.
 * In loadRecipes, any failure, including a missing file or an empty list, becomes Result.Error.
 */
package com.obmelio.recipeappsframe.grid

import android.content.res.AssetManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.grid.ui.RecipeCategoryScreen
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.parseHomeCategories
import com.obmelio.recipeappsframe.parseRecipes
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The recipes of one category ("JSON_NAME"), or of all categories filtered by "EXPLORE". */
class RecipeGridActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("CATEGORY_NAME")
        val jsonName = intent.getStringExtra("JSON_NAME")
        val explore = intent.getStringExtra("EXPLORE")
        setContent {
            RecipeAppsFrameTheme {
                // With no keys, produceState loads once for this composition; a recreated activity
                // loads again.
                val recipes by produceState<Result<RecipeList>>(Result.Loading) {
                    value = withContext(Dispatchers.IO) { loadRecipes(assets, jsonName, explore) }
                }
                RecipeCategoryScreen(name, recipes)
            }
        }
    }
}

private fun loadRecipes(assets: AssetManager, jsonName: String?, explore: String?): Result<RecipeList> = try {
    // When EXPLORE is present, JSON_NAME is ignored.
    val recipes = if (explore == null) {
        categoryRecipes(assets, jsonName ?: error("No category given"))
    } else {
        val categories = parseHomeCategories(assets)?.homeCategories ?: error("No categories found")
        // One missing category file fails the whole explore list, since categoryRecipes throws.
        // For example, calories "250 kcal" passes "calorie" (250 < 300) while "410.5" does not,
        // and a totalTime of "PT0S" fails "time" because zero is excluded.
        categories.flatMap { categoryRecipes(assets, it.jsonName) }.filter { exploreMatches(it, explore) }
    }
    // An unknown explore value matches nothing, so it ends here as "No recipes found".
    if (recipes.isEmpty()) error("No recipes found") else Result.Success(RecipeList(recipes))
} catch (e: Exception) {
    // Catches the IllegalStateException thrown by error() as well as parse and asset failures.
    Result.Error(e)
}

private fun categoryRecipes(assets: AssetManager, jsonName: String): List<Recipe> =
    parseRecipes(loadJSONFromAsset(assets, "$jsonName.json") ?: error("Missing $jsonName.json")).values.toList()

/** "time": 30 minutes or less in all; "calorie": under 300 kcal; "ingredient": fewer than 5. */
internal fun exploreMatches(recipe: Recipe, explore: String): Boolean = when (explore) {
    "time" -> runCatching { Duration.parse(recipe.totalTime).let { it > Duration.ZERO && it <= Duration.ofMinutes(30) } }.getOrDefault(false)
    "calorie" -> Regex("""\d+(\.\d+)?""").find(recipe.nutrition.calories)?.value?.toDouble()?.let { it < 300 } ?: false
    "ingredient" -> recipe.recipeIngredient.size < 5
    else -> false
}
