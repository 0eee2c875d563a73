/*
 * Turns ISO-8601 duration text into short display strings, and holds a complete Recipe and
 * RecipeResponse for previews. parseDuration matches the whole trimmed input against one regex of
 * optional parts, folds days into hours, and picks the output form from which totals are non-zero.
 */
package com.obmelio.recipeappsframe.grid

import com.obmelio.recipeappsframe.data.NutritionInformation
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeStep
import com.obmelio.recipeappsframe.ridaAi.data.Nutrition
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

/**
 * Group 1 holds days, group 2 hours, group 3 minutes. Seconds, whole or decimal, must fit the
 * pattern but are not captured. Every part is optional, so "P" and "PT" match too and give "0
 * min".
 */
private val isoDuration = Regex("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:\\d+(?:\\.\\d+)?S)?)?")

/**
 * An ISO-8601 duration as short text: "PT1H5M" gives "1 h 5 min", "PT6H" "6 h", "PT45M" "45 min",
 * "PT0S" "0 min". Days count as 24 hours, seconds are dropped; any other text is returned as is.
 */
fun parseDuration(iso: String): String {
    // Text that does not match in full, such as "1 hour", is returned untrimmed and unchanged.
    val match = isoDuration.matchEntire(iso.trim()) ?: return iso
    // An absent group comes back as an empty string, which toIntOrNull turns into 0, as it does a
    // digit run too long for Int.
    val (days, hours, minutes) = match.destructured
    // For "P1DT2H30M": 1 * 24 + 2 = 26 hours and 30 minutes, giving "26 h 30 min".
    val h = (days.toIntOrNull() ?: 0) * 24 + (hours.toIntOrNull() ?: 0)
    val m = minutes.toIntOrNull() ?: 0
    // Minutes are never carried into hours, so "PT90M" gives "90 min".
    return when {
        h > 0 && m > 0 -> "$h h $m min"
        h > 0 -> "$h h"
        else -> "$m min"
    }
}

/** A complete recipe for previews. */
val sampleRecipe = Recipe(
    catName = "Chocolate Cakes",
    catJsonName = "chocolate_cakes",
    id = "100001",
    name = "Simple Chocolate Cake",
    author = "Recipe Apps Frame",
    cookTime = "PT35M",
    prepTime = "PT20M",
    totalTime = "PT55M",
    image = "https://example.com/chocolate-cake.jpg",
    recipeCategory = "Dessert",
    keywords = "Chocolate,Cake,Easy",
    recipeIngredient = listOf(
        "2 cups all-purpose flour",
        "1 3/4 cups sugar",
        "3/4 cup cocoa powder",
        "2 eggs",
        "1 cup milk",
        "1/2 cup butter, melted"
    ),
    nutrition = NutritionInformation(
        calories = "410.5",
        fatContent = "15.2",
        saturatedFatContent = "8.9",
        cholesterolContent = "72.4",
        sodiumContent = "350.1",
        carbohydrateContent = "66.3",
        fiberContent = "3.1",
        sugarContent = "44.0",
        proteinContent = "6.2"
    ),
    recipeInstructions = listOf(
        RecipeStep("Preheat the oven to 350 degrees F and grease two 9-inch pans."),
        RecipeStep("Whisk the flour, sugar and cocoa, then beat in the eggs, milk and butter."),
        RecipeStep("Pour into the pans and bake for 30 to 35 minutes. Cool before frosting.")
    ),
    recipeYield = "12 servings",
    imageLocal = ""
)

/** A complete AI-style recipe for previews. */
val sampleRecipeResponse = RecipeResponse(
    author = "Rida",
    catJsonName = "fruit_cakes",
    catName = "Fruit Cakes",
    cookTime = "PT40M",
    id = "ai-100001",
    image = "",
    imageLocal = "",
    shortDescription = "A light lemon cake with a tangy glaze.",
    name = "Lemon Drizzle Cake",
    nutrition = Nutrition("320", "48", "55", "12", "1", "4", "7", "180", "30"),
    prepTime = "PT15M",
    recipeCategory = "Dessert",
    ingredientNameList = listOf("flour", "sugar", "butter", "eggs", "lemon"),
    recipeIngredient = listOf("1 1/2 cups flour", "1 cup sugar", "1/2 cup butter", "2 eggs", "2 lemons"),
    recipeInstructions = listOf(
        "Preheat the oven to 350 degrees F.",
        "Cream the butter and sugar, then beat in the eggs, flour and lemon zest.",
        "Bake for 40 minutes and pour the lemon glaze over the warm cake."
    ),
    recipeYield = "8 servings",
    totalTime = "PT55M"
)
