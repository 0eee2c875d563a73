/*
 * An immutable record of one carousel slide: position, image resource id, title and description.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

data class CarouselItem(val index: Int, val imageResId: Int, val title: String, val description: String)
