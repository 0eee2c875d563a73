package com.obmelio.recipeappsframe.data

data class RecipeFavouriteEntity(val recipeId: String, val recipeJson: String)

/** ingredients is the JSON list of the selected Ingredient values. */
data class RecipeShoppingEntity(
    val id: Long,
    val recipeId: String,
    val ingredients: String,
    val categoryName: String?,
    val categoryJsonName: String?,
    val recipeName: String
)
