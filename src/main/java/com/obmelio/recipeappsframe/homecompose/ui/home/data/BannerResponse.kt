package com.obmelio.recipeappsframe.homecompose.ui.home.data

import kotlinx.serialization.Serializable

/** The keys of banner_category.json; tag is the jsonName of the category the banner opens. */
@Serializable
data class BannerResponse(val bannerCategories: List<Banner>)

@Serializable
data class Banner(
    val name: String,
    val description: String,
    val imageUrl: String,
    val clickOutUrl: String,
    val tag: String
)
