package com.obmelio.recipeappsframe

import android.content.res.AssetManager
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeCategoryList
import java.io.IOException
import kotlinx.serialization.json.Json

private val assetJson = Json { ignoreUnknownKeys = true }

/** The text of an asset file, or null when the file is missing. */
fun loadJSONFromAsset(assets: AssetManager, fileName: String): String? = try {
    assets.open(fileName).bufferedReader().use { it.readText() }
} catch (e: IOException) {
    null
}

/** The categories of home_categories.json, or null when the file is missing or malformed. */
fun parseHomeCategories(assets: AssetManager): HomeCategoryList? =
    loadJSONFromAsset(assets, "home_categories.json")?.let {
        runCatching { assetJson.decodeFromString<HomeCategoryList>(it) }.getOrNull()
    }

/** A category file: an object of slug to recipe. Malformed JSON throws. */
fun parseRecipes(json: String): Map<String, Recipe> = assetJson.decodeFromString(json)

val recipeSuggestions: List<String> = listOf(
    "Chocolate cake with cocoa and butter",
    "Strawberry cake with fresh strawberries and cream",
    "Classic cheesecake with cream cheese and graham crackers",
    "Lemon cake with lemon zest and yogurt",
    "Carrot cake with walnuts and cinnamon",
    "Vanilla sponge cake with eggs and sugar"
)
