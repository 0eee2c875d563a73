package com.obmelio.recipeappsframe.myRecipes

import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

data class RecipeWrapper(val recipe: RecipeResponse, val source: RecipeSource)
