/*
 * Shows one recipe in full. The activity builds a ViewModelDetail over a DetailRepository, feeds
 * it the recipe named by its intent extras, and hands it to RecipeDetailScreen. The screen
 * collects the view model's flows and hosts two destinations, "detail" and "startCooking", and
 * draws the chat over both while showChat is set. A recipe reaches the view model either as JSON
 * through setRecipe, or by id, in which case the Success value of notificationRecipe is encoded
 * back to JSON and passed to setRecipe. The first list item, the image, decides the top bar's
 * colour.
 */
package com.obmelio.recipeappsframe.detail

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.detail.data.DetailRepository
import com.obmelio.recipeappsframe.detail.ui.CookingTimeSection
import com.obmelio.recipeappsframe.detail.ui.FavouriteBanner
import com.obmelio.recipeappsframe.detail.ui.InfoFlowRow
import com.obmelio.recipeappsframe.detail.ui.IngredientRow
import com.obmelio.recipeappsframe.detail.ui.MyTopAppBar
import com.obmelio.recipeappsframe.detail.ui.NutritionInformationSection
import com.obmelio.recipeappsframe.detail.ui.RecipeDetailContentLandscape
import com.obmelio.recipeappsframe.detail.ui.RecipeHeader
import com.obmelio.recipeappsframe.detail.ui.ReportButton
import com.obmelio.recipeappsframe.detail.ui.StartCookingCard
import com.obmelio.recipeappsframe.detail.ui.StartCookingPage
import com.obmelio.recipeappsframe.detail.ui.StepRow
import com.obmelio.recipeappsframe.detail.ui.TagList
import com.obmelio.recipeappsframe.detail.ui.ViewModelDetail
import com.obmelio.recipeappsframe.detail.ui.chat.ChatScreen
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.rememberTrackedNavController
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import kotlinx.serialization.json.Json

/** Extras: "RECIPE_DATA" (a Recipe as JSON) or, from a notification, "RECIPE_ID" (a bundled recipe's id). */
class RecipeDetailActivity : BaseActivity() {
    /**
     * A factory is needed because the view model takes a DetailRepository argument. The repository
     * gets the application context, and viewModels returns the same instance after a configuration
     * change.
     */
    private val viewModel: ViewModelDetail by viewModels {
        viewModelFactory { initializer { ViewModelDetail(DetailRepository(applicationContext)) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a rotation and keeps its recipe, so the extras are read once.
        if (viewModel.recipe.value == null) {
            // With no RECIPE_DATA extra, the elvis falls through to RECIPE_ID. With neither extra,
            // nothing is loaded here.
            intent.getStringExtra("RECIPE_DATA")?.let { viewModel.setRecipe(it) }
                ?: intent.getStringExtra("RECIPE_ID")?.let { viewModel.loadNotificationRecipe(it) }
        }
        setContent {
            RecipeAppsFrameTheme {
                RecipeDetailScreen(viewModel)
            }
        }
    }
}

/**
 * Collects every view-model flow once at the top, so the sections below receive plain values and
 * method references instead of the view model.
 */
@Composable
fun RecipeDetailScreen(viewModel: ViewModelDetail) {
    // recipe and isFavourite stay as State objects because MyTopAppBar is given the State itself;
    // elsewhere they are read through .value.
    val recipe = viewModel.recipe.collectAsState()
    val isFavourite = viewModel.isFavourite.collectAsState()
    val ingredients by viewModel.ingredients.collectAsState()
    val notificationRecipe by viewModel.notificationRecipe.collectAsState()
    val messages by viewModel.messages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isError by viewModel.isError.collectAsState()
    val isStartedChat by viewModel.isStartedChat.collectAsState()
    val tracked = rememberTrackedNavController()
    // rememberSaveable keeps the chat open across a rotation. StartCookingCard sets the flag and
    // the chat's onDismiss clears it.
    val showChat = rememberSaveable { mutableStateOf(false) }
    // The same list state goes to both layouts and feeds the scrolled check below, so a layout
    // switch reuses one scroll state.
    val scrollState = rememberLazyListState()
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // A recipe found by id (notification path) is handed to setRecipe like a "RECIPE_DATA" extra.
    LaunchedEffect(notificationRecipe) {
        (notificationRecipe as? Result.Success)?.let {
            // The effect is keyed on notificationRecipe, so it runs once per new value. Loading
            // and Error values do nothing here; an Error is shown by the detail page instead.
            viewModel.setRecipe(Json.encodeToString(Recipe.serializer(), it.data))
        }
    }
    // The top bar is transparent over the image and takes the surface colour once scrolled.
    val scrolled by remember { derivedStateOf { scrollState.firstVisibleItemIndex > 0 } }
    // The colour is read here because MaterialTheme can only be read during composition, not
    // inside the effect's coroutine.
    val surface = MaterialTheme.colorScheme.surface
    // The effect is keyed on the derived boolean, so the colour is pushed only when the flag
    // flips, not on every scroll offset. For example, firstVisibleItemIndex going from 0 to 1 sets
    // surface, and going from 1 back to 0 sets Transparent.
    LaunchedEffect(scrolled) { viewModel.updateToolbarColor(if (scrolled) surface else Color.Transparent) }

    Box(modifier = Modifier.fillMaxSize()) {
        // Both routes share the tracked controller. StartCookingCard navigates to "startCooking",
        // and the page's onDismiss pops back to "detail".
        NavHost(navController = tracked.navController, startDestination = "detail") {
            composable("detail") {
                // The top bar reads toolbarColor.value on each recomposition, so it picks up the
                // colour the scroll effect pushes.
                Scaffold(
                    topBar = {
                        MyTopAppBar(recipe, viewModel::toggleFavourite, isFavourite, viewModel.toolbarColor.value)
                    }
                ) { padding ->
                    val current = recipe.value
                    // While no recipe is set, the page shows nothing unless the id lookup ended in
                    // Error. A lookup still loading therefore leaves a blank page under the top
                    // bar.
                    if (current == null) {
                        if (notificationRecipe is Result.Error) {
                            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text(stringResource(R.string.error_loading_recipe))
                            }
                        }
                    } else {
                        // Captures the recipe shown at composition time and sends its id together
                        // with its full JSON encoding.
                        val onFavouriteToggle = {
                            viewModel.toggleFavourite(current.id, Json.encodeToString(Recipe.serializer(), current))
                        }
                        // Both layouts get the same arguments in the same order, so a new section
                        // or callback has to be added to both.
                        if (landscape) {
                            RecipeDetailContentLandscape(
                                current, ingredients, isFavourite.value, onFavouriteToggle,
                                viewModel::updateIngredientSelection, tracked, showChat, scrollState, padding
                            )
                        } else {
                            RecipeDetailContentPortrait(
                                current, ingredients, isFavourite.value, onFavouriteToggle,
                                viewModel::updateIngredientSelection, tracked, showChat, scrollState, padding
                            )
                        }
                    }
                }
            }
            composable("startCooking") {
                // Renders only once a recipe is set; otherwise the route stays empty.
                recipe.value?.let {
                    StartCookingPage(onDismiss = { tracked.navController.popBackStack() }, recipe = it)
                }
            }
        }
        val current = recipe.value
        // It is drawn after the NavHost inside the Box, so it sits on top of whichever destination
        // is showing. It needs a recipe as well as the flag.
        if (showChat.value && current != null) {
            ChatScreen(
                onDismiss = { showChat.value = false },
                onSendMessage = viewModel::onSendMessage,
                messages = messages,
                isLoading = isLoading,
                isError = isError,
                isStartedChat = isStartedChat,
                hitStartChat = viewModel::hitStartChat,
                recipe = current,
                retryPrompt = viewModel.retryPrompt,
                onRetry = viewModel::retry
            )
        }
    }
}

/** The sections of RecipeDetailContentLandscape in one column, under the recipe image. */
@Composable
fun RecipeDetailContentPortrait(
    recipe: Recipe,
    ingredients: List<Ingredient>,
    isFavourite: Boolean,
    onFavouriteToggle: () -> Unit,
    onIngredientClick: (Ingredient) -> Unit,
    navController: TrackedNavController,
    showChat: MutableState<Boolean>,
    scrollState: LazyListState,
    padding: PaddingValues
) {
    // The context resolves recipe.image as a drawable name in this app's package.
    val context = LocalContext.current
    // A result of 0 means no drawable has that name. In that case the raw recipe.image string is
    // used for both the image and the favourite banner.
    val resId = context.resources.getIdentifier(recipe.image, "drawable", context.packageName)
    // No top padding: the image runs under the transparent top bar.
    LazyColumn(state = scrollState, contentPadding = PaddingValues(bottom = padding.calculateBottomPadding())) {
        // This image must stay item 0, because the top bar changes colour as soon as
        // firstVisibleItemIndex moves past it.
        item {
            // Coil gets the resource id when the drawable exists, and the string otherwise. The
            // placeholder covers both loading and a failed load.
            AsyncImage(
                model = if (resId != 0) resId else recipe.image,
                contentDescription = recipe.name,
                modifier = Modifier.fillMaxWidth().height(320.dp),
                placeholder = painterResource(R.drawable.placeholder),
                error = painterResource(R.drawable.placeholder),
                contentScale = ContentScale.Crop
            )
        }
        // catName is preferred; recipeCategory is shown when catName is null.
        item { RecipeHeader(recipe.name, recipe.author, recipe.catName ?: recipe.recipeCategory) }
        // The third value counts ingredient lines. sampleRecipe has six lines, so it shows "6".
        item { InfoFlowRow(recipe.recipeYield, recipe.nutrition.calories, recipe.recipeIngredient.size.toString()) }
        item { HorizontalDivider() }
        item { BannerAd(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) }
        item { CookingTimeSection(recipe) }
        item { HorizontalDivider() }
        item {
            Text(
                stringResource(R.string.ingredients),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp, start = 16.dp)
            )
        }
        // Rows come from the ingredients parameter, whose Ingredient values carry isSelected. A
        // click is handed back through onIngredientClick.
        items(ingredients) { IngredientRow(it, onIngredientClick) }
        item {
            // When the drawable exists, the banner gets an android.resource URI built from the
            // package name and id, so it receives a string in both cases.
            FavouriteBanner(
                imageRes = if (resId != 0) "android.resource://${context.packageName}/$resId" else recipe.image,
                title = recipe.name,
                buttonText = if (isFavourite) "Remove from favourites" else "Add to favourites",
                onButtonClick = onFavouriteToggle
            )
        }
        item { NutritionInformationSection(recipe.nutrition) }
        item { HorizontalDivider() }
        // The card receives the same showChat state and controller the screen owns, so its buttons
        // open the chat overlay or the "startCooking" route.
        item { StartCookingCard(showChat, navController) }
        item {
            Text(
                stringResource(R.string.steps),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(16.dp)
            )
        }
        // Each RecipeStep becomes one StepRow, in list order.
        items(recipe.recipeInstructions) { StepRow(it) }
        item { HorizontalDivider() }
        item { TagList(recipe) }
        item { ReportButton(recipe) }
    }
}
