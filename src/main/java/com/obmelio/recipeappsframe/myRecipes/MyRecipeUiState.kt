/*
 * Holds recipes, a loading flag and an optional error message.
 */
package com.obmelio.recipeappsframe.myRecipes

data class MyRecipeUiState(
    val recipes: List<RecipeWrapper> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
