/*
 * Serializable home category record made of four strings, including an image URL and jsonName.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import kotlinx.serialization.Serializable

@Serializable
data class HomeCategory(
    val name: String,
    val description: String,
    val imageUrl: String,
    val jsonName: String,
)
