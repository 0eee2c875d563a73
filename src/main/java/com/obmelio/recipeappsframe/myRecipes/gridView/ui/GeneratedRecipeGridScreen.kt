/*
 * Shows a user's saved recipes, either ordinary or AI-generated, as a staggered grid of cards.
 * RecipeListScreen picks which list to load from the route string, collects the view model's state
 * flow and hands each snapshot to RecipeListScreenContent. That function draws a top bar and then
 * exactly one of four bodies: a spinner, error text, an empty placeholder or the grid. RecipeItem
 * renders one card and reports taps with the whole wrapper, so the caller also learns the recipe's
 * source. The two previews pass fixed state straight into the content function, so no view model
 * is involved.
 */
package com.obmelio.recipeappsframe.myRecipes.gridView.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.window.core.layout.WindowWidthSizeClass
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.common.EmptyDataPlaceholderScreen
import com.obmelio.recipeappsframe.grid.sampleRecipeResponse
import com.obmelio.recipeappsframe.myRecipes.MyRecipeUiState
import com.obmelio.recipeappsframe.myRecipes.RecipeSource
import com.obmelio.recipeappsframe.myRecipes.RecipeWrapper
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

@Composable
fun RecipeListScreen(
    context: Context,
    sourceRoute: String = "",
    navController: NavHostController,
    onRecipeClick: (wrapper: RecipeWrapper) -> Unit,
    onAddRecipeClick: () -> Unit,
    model: GeneratedRecipeGridViewModel = viewModel()
) {
    // Only these two route strings request a load. Any other value, including the empty default,
    // leaves the view model's state untouched by this screen.
    if (sourceRoute == "myRecipesGrid") model.loadMyRecipes()
    else if (sourceRoute == "myAiRecipesGrid") model.loadMyAiRecipes()
    // Each new emission from the flow recomposes this function and passes the fresh snapshot down.
    val state by model.uiState.collectAsState()
    // The stateless content takes the state directly, so previews can render it without a view
    // model.
    RecipeListScreenContent(
        uiState = state,
        onRecipeClick = onRecipeClick,
        onAddRecipeClick = onAddRecipeClick,
        navController = navController,
        context = context,
        sourceRoute = sourceRoute
    )
}

/**
 * Renders purely from its arguments. The route string is forwarded to the top bar helpers, and the
 * context and nav controller are used only there.
 */
@Composable
fun RecipeListScreenContent(
    uiState: MyRecipeUiState,
    onRecipeClick: (wrapper: RecipeWrapper) -> Unit,
    onAddRecipeClick: () -> Unit,
    navController: NavHostController,
    context: Context,
    sourceRoute: String
) {
    // The Scaffold hands the content lambda the space taken by the top bar. The Box below applies
    // it as padding so the grid starts beneath the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopBarTitle(sourceRoute = sourceRoute) },
                navigationIcon = { TopBarNavigationIcon(navController = navController) },
                actions = { TopBarActions(sourceRoute, onAddRecipeClick, context) }
            )
        }) { paddingValues ->
        val cells =
            when (CommonHelper.getWindowSizeClass()) {
                // Adaptive fits as many columns as possible while each stays at least this wide.
                // For example, a 360dp screen leaves 328dp after the grid's 16dp side padding,
                // which is room for two columns.
                WindowWidthSizeClass.COMPACT -> StaggeredGridCells.Adaptive(150.dp)
                WindowWidthSizeClass.MEDIUM -> StaggeredGridCells.Adaptive(150.dp)
                // A larger minimum on expanded widths gives fewer, wider cards than 150dp would.
                WindowWidthSizeClass.EXPANDED -> StaggeredGridCells.Adaptive(200.dp)
                else -> StaggeredGridCells.Adaptive(150.dp)
            }
        // TopStart places the grid in the corner, while the spinner and error text override it
        // with their own centre alignment.
        Box(
            modifier = Modifier.padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // The order of checks sets priority: loading hides any error, and an error hides an
            // empty list. The grid appears only when the state is not loading, has no error and
            // holds at least one recipe.
            if (uiState.isLoading) CircularProgressIndicator(
                modifier = Modifier.align(
                    Alignment.Center
                )
            )
            else if (uiState.error != null) Text(
                uiState.error,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.error
            )
            else if (uiState.recipes.isEmpty()) EmptyDataPlaceholderScreen(
                R.drawable.empty_recipe_placeholder,
                "No Recipes Found. Save some."
            )
            else {
                // A staggered grid lets cards of different heights pack into columns without
                // lining up in rows. Long names or values therefore do not leave gaps.
                LazyVerticalStaggeredGrid(
                    columns = cells,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                    verticalItemSpacing = 8.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // No key is given, so items are identified by their position in the list. The
                    // click passes the whole wrapper rather than just the recipe, so the source
                    // tag travels with it.
                    items(uiState.recipes) { wrapper ->
                        RecipeItem(recipe = wrapper.recipe, onClick = { onRecipeClick(wrapper) })
                    }
                }
            }
        }
    }
}

@Composable
fun RecipeItem(recipe: RecipeResponse, onClick: () -> Unit) {
    // Passing onClick makes the whole card the tap target. Zero elevation keeps it flat against
    // the background.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = MaterialTheme.shapes.medium,
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        onClick = onClick
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each text style copies a theme style and only overrides weight and font family, so
            // theme sizes still apply.
            Text(
                text = recipe.name,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
            // Spacers set the vertical rhythm: 8dp between name and category, then 16dp before the
            // time and calorie lines.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Category: ${recipe.recipeCategory}",
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Light,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Time : ${recipe.totalTime}",
                style = MaterialTheme.typography.labelMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
            // Calories are read through the recipe's nutrition object, so RecipeResponse must
            // always supply one.
            Text(
                text = "Calories : ${recipe.nutrition.calories}",
                style = MaterialTheme.typography.labelMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
        }
    }
}

/**
 * Builds the state from just a list of three identical wrappers and relies on the constructor's
 * defaults for its other fields.
 */
@Preview(showBackground = true)
@Composable
fun RecipeListScreenPreview() {
    RecipeListScreenContent(
        uiState = MyRecipeUiState(
            listOf(
                RecipeWrapper(sampleRecipeResponse, RecipeSource.MY_RECIPES),
                RecipeWrapper(sampleRecipeResponse, RecipeSource.MY_RECIPES),
                RecipeWrapper(sampleRecipeResponse, RecipeSource.MY_RECIPES)
            )
        ),
        onRecipeClick = { },
        onAddRecipeClick = { },
        navController = rememberNavController(),
        context = LocalContext.current,
        sourceRoute = "myRecipesGrid"
    )
}

/**
 * Differs from the previous preview only in the source tag and the route string. This lets the top
 * bar's route-dependent parts be checked for the AI list.
 */
@Preview(showBackground = true)
@Composable
fun RecipeListScreenAiPreview() {
    RecipeListScreenContent(
        uiState = MyRecipeUiState(
            listOf(
                RecipeWrapper(sampleRecipeResponse, RecipeSource.AI_RECIPES),
                RecipeWrapper(sampleRecipeResponse, RecipeSource.AI_RECIPES),
                RecipeWrapper(sampleRecipeResponse, RecipeSource.AI_RECIPES)
            )
        ),
        onRecipeClick = { },
        onAddRecipeClick = { },
        navController = rememberNavController(),
        context = LocalContext.current,
        sourceRoute = "myAiRecipesGrid"
    )
}
