/*
 * Wraps the recipe list that RecipeGridActivity hands to its screen.
 */
package com.obmelio.recipeappsframe.data

data class RecipeList(val recipeList: List<Recipe>)
