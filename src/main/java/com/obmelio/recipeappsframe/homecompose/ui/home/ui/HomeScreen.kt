/*
 * Renders the home screen from four separately loaded Result values, choosing a phone-portrait,
 * tablet-portrait or tablet-landscape layout from the device type. It owns the lazy list state,
 * passes it to the chosen layout, and reports the first visible item index upward as a Float so
 * callers can react to scrolling.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.homecompose.ui.home.data.BannerResponse
import com.obmelio.recipeappsframe.homecompose.ui.home.data.ExploreMenuItemDataList
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeCategoryList
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result

@Composable
fun HomeScreen(
    homeCategories: Result<HomeCategoryList>,
    bannerList : Result<BannerResponse>,
    recommendedRecipes : Result<RecipeList>,
    onScrollChange: (Float) -> Unit,
    exploreMenu: Result<ExploreMenuItemDataList>,
    innerPadding: PaddingValues
){
    val context = LocalContext.current
    // Created here rather than in each layout, so the scroll index read below always comes from
    // whichever layout is composed.
    val listState = rememberLazyListState()

    // Reports the index of the first visible list item whenever it changes
    val firstVisibleItemIndex by remember { derivedStateOf { listState.firstVisibleItemIndex.toFloat() } }
    // Keyed on the index, so the effect restarts and calls onScrollChange on first composition and
    // again on each change, for example 0 and then 3.
    LaunchedEffect(firstVisibleItemIndex) {
        onScrollChange(firstVisibleItemIndex)
    }

    when (CommonHelper.getDeviceType()) {
        DeviceType.PHONE_PORTRAIT -> {
            // Layout untuk ponsel dan tampilan portrait
            PhonePortrait(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)
        }
        DeviceType.TABLET_PORTRAIT -> {
            TabPortrait(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)
        }
        DeviceType.TABLET_LANDSCAPE -> {
            TabLandscape(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)
        }
    }
}

private const val TAG = "HomeScreen"
