/*
 * Models one recipe as a kotlinx-serializable data class, nesting nutrition data and a list of
 * steps.
 */
package com.obmelio.recipeappsframe.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only catName and catJsonName have defaults, so decoding fails if any other field is absent;
 * being var, the two can be set after decoding. imageLocal maps to the serialized key imagelocal.
 */
@Serializable
data class Recipe(
    var catName: String? = null,
    var catJsonName: String? = null,
    val id: String,
    val name: String,
    val author: String,
    val cookTime: String,
    val prepTime: String,
    val totalTime: String,
    val image: String,
    val recipeCategory: String,
    val keywords: String,
    val recipeIngredient: List<String>,
    val nutrition: NutritionInformation,
    val recipeInstructions: List<RecipeStep>,
    val recipeYield: String,
    @SerialName("imagelocal") val imageLocal: String
)
