/*
 * Wraps HomeCategory items in one serializable object under field homeCategories.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import kotlinx.serialization.Serializable

@Serializable
data class HomeCategoryList(val homeCategories: List<HomeCategory>)
