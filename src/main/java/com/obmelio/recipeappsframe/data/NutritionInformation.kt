/*
 * Serializable nutrition facts; every field is a required string, so decoding fails when any key
 * is missing.
 */
package com.obmelio.recipeappsframe.data

import kotlinx.serialization.Serializable

@Serializable
data class NutritionInformation(
    val calories: String,
    val fatContent: String,
    val saturatedFatContent: String,
    val cholesterolContent: String,
    val sodiumContent: String,
    val carbohydrateContent: String,
    val fiberContent: String,
    val sugarContent: String,
    val proteinContent: String
)
