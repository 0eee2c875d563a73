/*
 * Serializable wrapper that holds a list of ExploreMenuItemData under the key exploreList.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import kotlinx.serialization.Serializable

@Serializable
data class ExploreMenuItemDataList(
    val exploreList: List<ExploreMenuItemData>
)
