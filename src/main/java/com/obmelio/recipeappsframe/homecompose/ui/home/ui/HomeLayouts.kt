/*
 * Lays out the home tab as one vertical list of five sections: banner slider, explore menu row,
 * category grid, recommendations and a tips banner. Each of the first four switches on its own
 * Result: Success draws the content, Loading draws a shimmer placeholder and Error draws a short
 * message. Every tap starts an activity through the given Context, with string extras that name
 * what to open. PhonePortrait, TabPortrait and TabLandscape all delegate to the same private
 * HomeList, so a change there reaches every device shape.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.common.shimmers.ShimmerEffect
import com.obmelio.recipeappsframe.common.shimmers.ShimmerHomeCategory
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.grid.RecipeGridActivity
import com.obmelio.recipeappsframe.grid.TipsActivity
import com.obmelio.recipeappsframe.homecompose.ui.home.data.BannerResponse
import com.obmelio.recipeappsframe.homecompose.ui.home.data.ErrorType
import com.obmelio.recipeappsframe.homecompose.ui.home.data.ExploreMenuItemDataList
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeCategoryList
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Delegates unchanged to HomeList, so it renders exactly what TabPortrait and TabLandscape render.
 */
@Composable
fun PhonePortrait(
    listState: LazyListState,
    bannerList: Result<BannerResponse>,
    recommendedRecipes: Result<RecipeList>,
    exploreMenu: Result<ExploreMenuItemDataList>,
    homeCategories: Result<HomeCategoryList>,
    innerPadding: PaddingValues,
    context: Context
) = HomeList(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)

/** The sections size themselves by device type, so tablets share the phone's single list. */
@Composable
fun TabPortrait(
    listState: LazyListState,
    bannerList: Result<BannerResponse>,
    recommendedRecipes: Result<RecipeList>,
    exploreMenu: Result<ExploreMenuItemDataList>,
    homeCategories: Result<HomeCategoryList>,
    innerPadding: PaddingValues,
    context: Context
) = HomeList(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)

@Composable
fun TabLandscape(
    listState: LazyListState,
    bannerList: Result<BannerResponse>,
    recommendedRecipes: Result<RecipeList>,
    exploreMenu: Result<ExploreMenuItemDataList>,
    homeCategories: Result<HomeCategoryList>,
    innerPadding: PaddingValues,
    context: Context
) = HomeList(listState, bannerList, recommendedRecipes, exploreMenu, homeCategories, innerPadding, context)

/**
 * Each section is one LazyColumn item in a fixed order, and each reads only its own Result. A
 * failed source therefore replaces only its own section, and the rest of the list still draws.
 */
@Composable
private fun HomeList(
    listState: LazyListState,
    bannerList: Result<BannerResponse>,
    recommendedRecipes: Result<RecipeList>,
    exploreMenu: Result<ExploreMenuItemDataList>,
    homeCategories: Result<HomeCategoryList>,
    innerPadding: PaddingValues,
    context: Context
) {
    // contentPadding, not Modifier.padding, so the list scrolls under the translucent top bar.
    LazyColumn(state = listState, contentPadding = innerPadding, modifier = Modifier.fillMaxSize()) {
        // A banner opens RecipeGridActivity with its name as CATEGORY_NAME and its tag as
        // JSON_NAME, the same extras the category grid sends.
        item {
            when (bannerList) {
                is Result.Success -> ImageSlider(bannerList.data) { banner ->
                    context.startActivity(
                        Intent(context, RecipeGridActivity::class.java)
                            .putExtra("CATEGORY_NAME", banner.name)
                            .putExtra("JSON_NAME", banner.tag)
                    )
                }
                // While loading, a 200dp shimmer holds the banner's place; the other sections use
                // 100dp and 160dp shimmers or their own shimmer composable.
                Result.Loading -> ShimmerBox(200)
                is Result.Error -> SectionMessage("The banners could not be loaded.")
            }
        }
        item {
            // The explore title is drawn in every state, so the shimmer and the error message
            // appear under it.
            SectionTitle(stringResource(R.string.explore_menu))
            when (exploreMenu) {
                is Result.Success -> LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    items(exploreMenu.data.exploreList) { item ->
                        val title = listOf(item.title, item.subtitle).joinToString(" ") { it.trim() }
                        // Explore cards send EXPLORE with item.value instead of JSON_NAME.
                        // RecipeGridActivity therefore receives a different extra from here than
                        // from banners or categories.
                        Card(modifier = Modifier.clickable {
                            context.startActivity(
                                Intent(context, RecipeGridActivity::class.java)
                                    .putExtra("CATEGORY_NAME", title)
                                    .putExtra("EXPLORE", item.value)
                            )
                        }) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                // iconRes must be a drawable resource id, because painterResource
                                // loads it directly.
                                Image(
                                    painter = painterResource(item.iconRes),
                                    contentDescription = null,
                                    modifier = Modifier.size(48.dp)
                                )
                                Spacer(Modifier.height(8.dp))
                                Text(item.title.trim(), style = labelStyle())
                                Text(item.subtitle.trim(), style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
                Result.Loading -> ShimmerBox(100)
                is Result.Error -> SectionMessage("The explore menu could not be loaded.")
            }
            Spacer(Modifier.height(16.dp))
        }
        item {
            // A category opens the grid the same way a banner does, with category.jsonName as
            // JSON_NAME.
            when (homeCategories) {
                is Result.Success -> HomeGridCategorySection(homeCategories.data) { category ->
                    context.startActivity(
                        Intent(context, RecipeGridActivity::class.java)
                            .putExtra("CATEGORY_NAME", category.name)
                            .putExtra("JSON_NAME", category.jsonName)
                    )
                }
                Result.Loading -> ShimmerHomeCategory()
                is Result.Error -> SectionMessage("The categories could not be loaded.")
            }
        }
        item {
            // The tapped recipe travels whole to RecipeDetailActivity as a JSON string in
            // RECIPE_DATA.
            when (recommendedRecipes) {
                is Result.Success -> RecommendedRecipes(recommendedRecipes.data) { recipe ->
                    context.startActivity(
                        Intent(context, RecipeDetailActivity::class.java)
                            .putExtra("RECIPE_DATA", Json.encodeToString(recipe))
                    )
                }
                Result.Loading -> ShimmerBox(160)
                is Result.Error ->
                    // No chosen tastes: invite the user to choose some; any other failure says why.
                    if (recommendedRecipes.exception.message == ErrorType.NOT_SELECTED.message) {
                        RecommendationBox(context)
                    } else {
                        SectionTitle(stringResource(R.string.recommended_recipes))
                        // An exception with a null message falls back to the fixed text.
                        SectionMessage(recommendedRecipes.exception.message ?: "No recommendations found.")
                    }
            }
        }
        item {
            // The tips banner is shown whatever state the other sections are in, and a tap opens
            // TipsActivity.
            Image(
                painter = painterResource(R.drawable.tips_banner),
                contentDescription = "Tips",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(MaterialTheme.shapes.large)
                    .clickable { context.startActivity(Intent(context, TipsActivity::class.java)) }
            )
        }
    }
}

@Composable
private fun ShimmerBox(height: Int) {
    // clip comes before background, so the shimmer brush is painted inside the rounded shape. With
    // the order reversed, the shimmer would fill a square box.
    Spacer(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .height(height.dp)
            .clip(MaterialTheme.shapes.large)
            .background(ShimmerEffect.brush())
    )
}

@Composable
private fun SectionMessage(message: String) {
    Text(
        text = message,
        modifier = Modifier.padding(16.dp),
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * This is a composable because reading MaterialTheme.typography needs composition. It is the same
 * helvetica ExtraBold style used on the explore card titles and the preferences button label.
 */
@Composable
private fun labelStyle() = MaterialTheme.typography.titleSmall.copy(
    fontWeight = FontWeight.ExtraBold,
    fontFamily = FontFamily(Font(R.font.helvetica))
)

@Composable
fun SectionTitle(title: String) {
    // Applies helvetica at ExtraBold on titleLarge, with 16dp on every side, as the heading style
    // for home sections.
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        style = MaterialTheme.typography.titleLarge.copy(
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        )
    )
}

/** Opens onboarding again so the user can change the tastes behind the recommendations. */
fun preferenceAction(context: Context) {
    context.startActivity(Intent(context, OnboardingActivity::class.java))
}

@Composable
fun buttonLabel() {
    Text(text = "Set Preferences", style = labelStyle())
}
