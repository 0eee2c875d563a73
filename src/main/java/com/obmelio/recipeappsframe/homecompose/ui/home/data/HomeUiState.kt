/*
 * Holds one Result per home section, so each section can succeed or fail on its own.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

import com.obmelio.recipeappsframe.data.RecipeList

data class HomeUiState(
    val homeCategories: Result<HomeCategoryList>,
    val bannerList: Result<BannerResponse>,
    val recommendedRecipes: Result<RecipeList>,
    val exploreMenu: Result<ExploreMenuItemDataList>
)
