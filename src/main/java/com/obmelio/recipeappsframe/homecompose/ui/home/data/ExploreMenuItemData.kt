/*
 * Serializable record of one explore menu entry, holding an icon resource id and three strings.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import kotlinx.serialization.Serializable

@Serializable
data class ExploreMenuItemData(
    val iconRes: Int,
    val title: String,
    val subtitle: String,
    val value: String,
)
