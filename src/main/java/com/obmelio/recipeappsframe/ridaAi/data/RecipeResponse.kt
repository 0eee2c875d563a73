/*
 * Holds one recipe as a serializable record: text fields for times, images, category and
 * description, a nested Nutrition value, three string lists, and a factory for a blank instance.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so kotlinx.serialization needs every key to be present when
 * decoding.
 */
@Serializable
data class RecipeResponse(
    val author: String,
    val catJsonName: String,
    val catName: String,
    val cookTime: String,
    val id: String,
    val image: String,
    val imageLocal: String,
    val shortDescription: String,
    val name: String,
    val nutrition: Nutrition,
    val prepTime: String,
    val recipeCategory: String,
    val ingredientNameList: List<String>,
    val recipeIngredient: List<String>,
    val recipeInstructions: List<String>,
    val recipeYield: String,
    val totalTime: String
)
{
    companion object {
        /**
         * Builds a non-null instance with every string blank, every list empty and a Nutrition
         * made from nine blank strings.
         */
        fun empty(): RecipeResponse = RecipeResponse(
            author = "",
            catJsonName = "",
            catName = "",
            cookTime = "",
            id = "",
            image = "",
            imageLocal = "",
            shortDescription = "",
            name = "",
            nutrition = Nutrition("", "", "", "", "", "", "", "", ""),
            prepTime = "",
            recipeCategory = "",
            ingredientNameList = emptyList(),
            recipeIngredient = emptyList(),
            recipeInstructions = emptyList(),
            recipeYield = "",
            totalTime = ""
        )
    }
}
