/*
 * Holds nine nutrition values as serializable strings and checks them as a group: whether all of
 * them are plain decimals, or whether any one is filled in.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

@Serializable
data class Nutrition(
    val calories: String,
    val carbohydrateContent: String,
    val cholesterolContent: String,
    val fatContent: String,
    val fiberContent: String,
    val proteinContent: String,
    val saturatedFatContent: String,
    val sodiumContent: String,
    val sugarContent: String
) {
    fun isValidNutritionInfo(): Boolean {
        // matches needs the whole string to fit, so "12.5" passes, but "12.5 g", "-3" or an empty
        // value fails.
        val decimalRegex = Regex("\\d+(\\.\\d+)?")
        return listOf(
            calories, carbohydrateContent, cholesterolContent, fatContent,
            fiberContent, proteinContent, saturatedFatContent, sodiumContent, sugarContent
        ).all { decimalRegex.matches(it) }
    }

    fun isNotEmpty(): Boolean {
        // True once any value has a non-whitespace character, even one with units.
        return listOf(
            calories, carbohydrateContent, cholesterolContent, fatContent,
            fiberContent, proteinContent, saturatedFatContent, sodiumContent, sugarContent
        ).any { it.isNotBlank() }
    }
}
