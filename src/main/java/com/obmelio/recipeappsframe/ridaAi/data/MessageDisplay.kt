package com.obmelio.recipeappsframe.ridaAi.data

/**
 * One bubble of the Rida chat: the user's prompt, or Rida's reply text with the recipe it found.
 */
data class MessageDisplay(
    val text: String,
    val isUserMessage: Boolean,
    val recipeResponse: RecipeResponse? = null
)
