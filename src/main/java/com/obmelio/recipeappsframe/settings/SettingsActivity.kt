/*
 * Hosts the settings area as one navigation graph. It starts at the settings screen and also holds
 * the two saved-recipe lists, the add-recipe form, a saved recipe's detail page and the premium
 * screen. Opening a recipe from a list stores it as a JSON string in saveable state and then
 * navigates to the detail route, which decodes that string back into a RecipeResponse. The
 * add-recipe, detail and premium screens return by popping the back stack of the same controller.
 */
package com.obmelio.recipeappsframe.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.billing.ui.PremiumRoute
import com.obmelio.recipeappsframe.myRecipes.addRecipe.ui.AddRecipeScreen
import com.obmelio.recipeappsframe.myRecipes.gridView.ui.RecipeListScreen
import com.obmelio.recipeappsframe.rememberTrackedNavController
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage.RecipeDetailViewAi
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RecipeAppsFrameTheme {
                // The tracked wrapper is used for navigateWithTracking calls, while its plain
                // controller drives the NavHost and popBackStack.
                val tracked = rememberTrackedNavController()
                val navController = tracked.navController
                val context = LocalContext.current
                // The opened recipe is kept as JSON, so it survives a configuration change.
                var openedRecipe by rememberSaveable { mutableStateOf<String?>(null) }
                NavHost(navController = tracked.navController, startDestination = "settings") {
                    composable("settings") { SettingsScreen(tracked) }
                    // Both list routes use the same screen; sourceRoute tells the screen which
                    // route it was opened from.
                    listOf("myRecipesGrid", "myAiRecipesGrid").forEach { route ->
                        composable(route) {
                            RecipeListScreen(
                                context = context,
                                sourceRoute = route,
                                navController = navController,
                                onRecipeClick = { wrapper ->
                                    openedRecipe = Json.encodeToString(wrapper.recipe)
                                    tracked.navigateWithTracking("savedRecipe")
                                },
                                onAddRecipeClick = { tracked.navigateWithTracking("addRecipe") }
                            )
                        }
                    }
                    composable("addRecipe") { AddRecipeScreen(onBack = { navController.popBackStack() }) }
                    composable("savedRecipe") {
                        // Keyed on the JSON string, so decoding reruns only when a different
                        // recipe is opened.
                        val recipe = remember(openedRecipe) {
                            openedRecipe?.let { Json.decodeFromString<RecipeResponse>(it) }
                        }
                        // With no stored recipe, the route composes nothing.
                        if (recipe != null) RecipeDetailViewAi(recipe, onBack = { navController.popBackStack() })
                    }
                    composable("getPremium") { PremiumRoute(onDismiss = { navController.popBackStack() }) }
                }
            }
        }
    }
}
