/*
 * Renders a recipe category screen with Jetpack Compose: a Scaffold whose top bar holds the
 * category title, a back button and a banner ad, above a staggered grid of recipe cards.
 * RecipeCategoryScreen hands a Result<RecipeList> down through GridContent to RecipeGridScreen,
 * which crossfades between a shimmer placeholder for Loading, the grid for Success and a plain
 * message for Error. Both the grid's column width and each card's image height are chosen from
 * CommonHelper's device type. Tapping a card encodes its recipe as JSON and, inside AdManager's
 * callback, starts RecipeDetailActivity with that string. The sample JSON and the preview
 * functions let the composables render in the IDE without live data.
 */
package com.obmelio.recipeappsframe.grid.ui

import android.content.Intent
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrowseGallery
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.DrawableResources
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.parseRecipes
import com.obmelio.recipeappsframe.admob.data.AdManager
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.common.shimmers.ShimmerGrid
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.detail.RecipeDetailActivity
import com.obmelio.recipeappsframe.grid.parseDuration
import com.obmelio.recipeappsframe.grid.sampleRecipe
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Preview-only data: a JSON object keyed by a slug per recipe, with two entries. The previews read
 * the parseRecipes result through .values, so the keys are dropped and only the recipe objects
 * reach the grid.
 */
private const val sampleRecipesJson = """
{
    "strawberry-daiquiri-cheesecake-bars-538530": {
        "id": "538530",
        "name": "Strawberry Daiquiri Cheesecake Bars",
        "author": "Food.com",
        "cookTime": "PT6H",
        "prepTime": "PT0S",
        "totalTime": "PT6H",
        "image": "https://img.sndimg.com/food/image/upload/q_92,fl_progressive,w_1200,c_scale/v1/img/recipes/53/85/30/FtzcEkLLQoWquAp239Z8_0S9A0429.jpg",
        "recipeCategory": "Cheesecake",
        "keywords": "Dessert,For Large Groups",
        "recipeIngredient": [
            "nonstick cooking spray, for the pan",
            "2 1/2 cups graham cracker crumbs",
            "8 tablespoons unsalted butter, melted",
            "1 1/3 cups plus 1/4 cup sugar",
            "3 (8 ounce) packages cream cheese, softened",
            "5 large eggs",
            "1/2 cup golden rum",
            "1/3 cup all-purpose flour",
            "1/4 cup triple sec",
            "1 lb strawberry, pureed (about 2 cups puree)",
            "2 cups whipped cream",
            "mint sprig, for garnish"
        ],
        "nutrition": {
            "calories": "349.7",
            "fatContent": "22.2",
            "saturatedFatContent": "12.1",
            "cholesterolContent": "112",
            "sodiumContent": "206.8",
            "carbohydrateContent": "29.9",
            "fiberContent": "0.9",
            "sugarContent": "21.5",
            "proteinContent": "5.5"
        },
        "recipeInstructions": [
            {"text": "Preheat the oven to 350 degrees F. Spray a 9-by-13-inch baking pan with nonstick cooking spray, then line with parchment paper and spray the paper."},
            {"text": "Stir to combine the graham cracker crumbs, melted butter and 1/4 cup sugar in a large bowl. Press evenly into the prepared pan and bake for 10 minutes, then set aside to cool. Reduce the oven temperature to 325 degrees F."},
            {"text": "Beat the cream cheese and remaining 1 1/3 cups sugar in a stand mixer fitted with the paddle attachment on medium-high speed until light and fluffy, about 3 minutes. Turn the mixer to medium-low speed and add the eggs one at a time, making sure not to overbeat the batter."},
            {"text": "Reduce the speed to low and add the rum, flour and triple sec until just incorporated. Remove the bowl from the mixer and fold in the strawberry puree, making sure to swirl the strawberries throughout. Pour the batter into the prepared pan and bake until the cheesecake is just set but still slightly jiggly in the center, 38 to 42 minutes."},
            {"text": "Let the cheesecake cool for 1 hour at room temperature, then transfer to the refrigerator and chill for at least 4 hours and up to overnight."},
            {"text": "Cut into bars and top with whipped cream, sliced strawberries and mint sprigs."}
        ],
        "recipeYield": "18-24 serving(s)",
        "imagelocal": "strawberry_daiquiri_cheesecake_bars.webp"
    },
    "another-recipe-id": {
        "id": "123456",
        "name": "Another Recipe",
        "author": "Food.com",
        "cookTime": "PT1H",
        "prepTime": "PT0S",
        "totalTime": "PT1H",
        "image": "https://example.com/another-recipe.jpg",
        "recipeCategory": "Dessert",
        "keywords": "Sweet",
        "recipeIngredient": [
            "1 cup flour",
            "2 cups sugar"
        ],
        "nutrition": {
            "calories": "200",
            "fatContent": "5",
            "saturatedFatContent": "2",
            "cholesterolContent": "0",
            "sodiumContent": "100",
            "carbohydrateContent": "45",
            "fiberContent": "0",
            "sugarContent": "30",
            "proteinContent": "2"
        },
        "recipeInstructions": [
            {"text": "Mix all ingredients."},
            {"text": "Bake for 30 minutes."}
        ],
        "recipeYield": "4 servings",
        "imagelocal": "another_recipe.webp"
    }
}
"""

/**
 * The Scaffold's innerPadding is applied to the grid content, so the first row of cards starts
 * below the top bar and its banner instead of underneath them.
 */
@Composable
fun RecipeCategoryScreen(categoryName: String?, recipes: Result<RecipeList>) {


    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            MyTopAppBar(
                categoryName
            )
        }
    ) { innerPadding ->
        GridContent(
            Modifier.padding(innerPadding).fillMaxSize(),
            recipes
        )
    }
}

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTopAppBar(categoryName: String?) {
    // The back button's click handler casts this context to BaseActivity, so the bar must be
    // hosted by a BaseActivity or the tap throws ClassCastException.
    val context = LocalContext.current
    // The Column places the banner directly under the app bar inside the Scaffold's topBar slot,
    // so the ad stays visible in the Loading, Success and Error states alike.
    Column {
        // The title uses categoryName.toString(), so a null category shows the literal text
        // "null". Back goes through onBackPressedDispatcher, so any callbacks registered with the
        // activity's dispatcher are consulted before the activity finishes.
        TopAppBar(
            title = {
                Text(
                    text = categoryName.toString(),
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.helvetica))
                    )
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    (context as BaseActivity).onBackPressedDispatcher.onBackPressed()
                }) {
                    Icon(
                        imageVector = Icons.Default.BrowseGallery, contentDescription = "Back"
                    )
                }
            },

            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            ),
        )
        BannerAd(adUnitId = "grid")
    }
}

@Composable
fun GridContent(modifier: Modifier = Modifier, recipes: Result<RecipeList>) {
    // The zero start and end padding adds nothing. The Scaffold padding arrives through the
    // caller's modifier, and that modifier is applied before fillMaxSize.
    Column(
        modifier = modifier
            .padding(start = 0.dp, end = 0.dp)
            .fillMaxSize()
    ) {
        RecipeGridScreen(recipes)
    }
}

/**
 * Shown only for Result.Error. A Success with an empty list renders an empty grid instead of this
 * message.
 */
@Composable
fun NoRecipesFound() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "No Recipes Found",
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
fun RecipeGridScreen(recipes: Result<RecipeList>) {

    // These when expressions have no else branch, so they must cover every DeviceType. Adding a
    // device type requires a new branch here and in RecipeCard before the code compiles.
    val deviceType = CommonHelper.getDeviceType()

    // Configure grid cells based on device type
    val gridColumns = when (deviceType) {
        // Adaptive fits as many columns as possible that are each at least this wide. For example,
        // a 480dp-wide phone leaves 448dp after the 16dp side padding, which holds two 220dp
        // columns with the 8dp gap between them.
        DeviceType.PHONE_PORTRAIT -> StaggeredGridCells.Adaptive(220.dp)
        DeviceType.TABLET_PORTRAIT -> StaggeredGridCells.Adaptive(250.dp)
        DeviceType.TABLET_LANDSCAPE -> StaggeredGridCells.Adaptive(250.dp)
    }


    // Crossfade animates whenever the recipes value changes. The body must branch on the lambda's
    // state rather than on recipes, because the outgoing content is still drawn with its old state
    // during the fade.
    Crossfade(
        targetState = recipes,
        label = "RecipeStateTransition"
    ) { state ->
        when (state) {
            is Result.Success -> {
                // Staggered cells let cards with longer names or keywords take more height without
                // leaving gaps in the neighbouring column. Items are spaced 16dp vertically and
                // 8dp horizontally.
                LazyVerticalStaggeredGrid(
                    columns = gridColumns,
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalItemSpacing = 16.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {

                    // No key is supplied, so items are identified by their position in recipeList,
                    // and each one gets its own RecipeCard.
                    items(state.data.recipeList) { item ->
                        RecipeCard(item)
                    }

                }
            }

            // Loading is matched without is, so it is a single object rather than a class.
            Result.Loading -> {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The 8dp spacer sets the shimmer placeholder slightly below the top bar.
                    Spacer(Modifier.height(8.dp))
                    ShimmerGrid()
                }
            }

            is Result.Error -> {
                // The error payload is not read. Every error shows the same message.
                NoRecipesFound()
            }
        }
    }
}

/**
 * A recipe card is built from three parts: an image, the name and keywords, and a row with the
 * total time and calories. The whole card is one click target that leads to the detail screen.
 */
@Composable
fun RecipeCard(recipe: Recipe) {
    // Captured at composition time so the click lambda can cast it to BaseActivity and use it as
    // the Intent's context.
    val context = LocalContext.current

    // Serialize the recipe so it can be passed to the detail screen
    val recipeJson = Json.encodeToString(recipe)


    // Get device type
    val deviceType = CommonHelper.getDeviceType()

    // Define image height based on device type
    val itemHeight = when (deviceType) {
        // Image height is a fraction of the screen height in dp. On an 800dp-tall screen this
        // gives roughly 266 on a phone, 160 on a tablet in portrait and 200 on a tablet in
        // landscape.
        DeviceType.PHONE_PORTRAIT -> {
            (CommonHelper.getScreenHeightInDp() / 3)
        }

        DeviceType.TABLET_PORTRAIT -> {
            (CommonHelper.getScreenHeightInDp() / 5)
        }

        DeviceType.TABLET_LANDSCAPE -> {
            (CommonHelper.getScreenHeightInDp() / 4)
        }
    }

    // clip comes before clickable, so the touch ripple is bounded by the extraLarge rounded shape
    // rather than the card's rectangle.
    Card(
        modifier = Modifier.fillMaxWidth().clip(MaterialTheme.shapes.extraLarge).clickable {


            // Navigation lives inside the lambda given to attemptAdDisplay, so the detail screen
            // opens only when AdManager invokes that callback. The cast requires the card to be
            // hosted by a BaseActivity.
            AdManager.attemptAdDisplay(context as BaseActivity) {
                // Navigate to RecipeDetailActivity
                val intent = Intent(context, RecipeDetailActivity::class.java)
                // The detail screen receives the recipe only as this JSON string under the
                // "RECIPE_DATA" key. Renaming the key means changing it wherever the detail side
                // reads that extra.
                intent.putExtra("RECIPE_DATA", recipeJson)
                // Starting from an activity context means no FLAG_ACTIVITY_NEW_TASK is required.
                context.startActivity(intent)
            }
        },
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Column {
            // The modifier order is height, then width, then a 12dp inset, then clip. With an item
            // height of 266dp, the visible image is 242dp tall with rounded corners inside a 12dp
            // margin. The placeholder drawable shows while Coil loads the image, and disk caching
            // lets repeat visits skip the network.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    // A bundled drawable name loads that drawable; anything else is loaded as a URL.
                    .data(DrawableResources.getDrawableResId(recipe.image).takeIf { it != 0 } ?: recipe.image).crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED).build(),
                contentDescription = recipe.name,
                modifier = Modifier.height(itemHeight.dp).fillMaxWidth().padding(12.dp)
                    .clip(MaterialTheme.shapes.extraLarge),
                placeholder = rememberAsyncImagePainter(R.drawable.placeholder),
                contentScale = ContentScale.Crop
            )
            // The spacer separates the image from the recipe name below it.
            Spacer(Modifier.height(8.dp))

            Text(
                text = recipe.name,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(
                        Font(R.font.helvetica)
                    )
                ),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            )
            // Keywords are shown exactly as stored. The sample value "Dessert,For Large Groups"
            // appears with its comma and no added space.
            Text(
                text = recipe.keywords,
                style = MaterialTheme.typography.labelMedium.copy(
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(
                        Font(R.font.helvetica)
                    )
                ),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)
            )
            // This row holds the time and calories groups, kept 16dp apart. Each group centres its
            // icon vertically against its text.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)

            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.wrapContentHeight()
                ) {
                    Icon(
                        imageVector = Icons.Default.BrowseGallery,
                        contentDescription = "Time Icon",
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(8.dp))
                    // totalTime holds an ISO-8601 duration string such as "PT6H" in the sample
                    // data. parseDuration turns that string into the label shown here.
                    Text(
                        text = parseDuration(recipe.totalTime),
                        style = MaterialTheme.typography.titleSmall.copy(
                            fontFamily = FontFamily(
                                Font(R.font.helvetica)
                            ), fontWeight = FontWeight.Bold
                        )
                    )
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.wrapContentHeight()
                ) {
                    Icon(
                        imageVector = Icons.Default.LocalFireDepartment,
                        contentDescription = "Calories Icon",
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(4.dp))
                    // Calories are stored as a string and shown unchanged, so "349.7" is displayed
                    // as "349.7 kcal" with no rounding.
                    Text(
                        text = recipe.nutrition.calories + " kcal",
                        style = MaterialTheme.typography.titleSmall.copy(
                            fontFamily = FontFamily(
                                Font(R.font.helvetica)
                            ), fontWeight = FontWeight.Bold
                        )
                    )
                }
            }

        }
    }
}

/**
 * Wrapping the parsed sample recipes in Result.Success makes the preview render the grid branch
 * rather than the shimmer or the error text.
 */
@Preview
@Composable
fun PreviewRecipeCategoryScreen() {
    RecipeCategoryScreen(
        "Desserts",
        Result.Success(RecipeList(recipeList = parseRecipes(sampleRecipesJson).values.toList()))
    )
}

/**
 * Previews the top bar on its own with a fixed title. The banner ad is part of the bar, so it is
 * also composed in this preview.
 */
@Preview
@Composable
fun PreviewMyTopAppBar() {
    MyTopAppBar("Cheesecakes")
}

/**
 * GridContent is called with its default Modifier, so this preview has no Scaffold padding or top
 * bar around the grid.
 */
@Preview
@Composable
fun PreviewGridContent() {
    GridContent(
        recipes = Result.Success(RecipeList(recipeList = parseRecipes(sampleRecipesJson).values.toList()))
    )
}

/**
 * Uses sampleRecipe from the grid package rather than the JSON above, so this card's content can
 * differ from the recipes in the grid preview.
 */
@Preview
@Composable
fun PreviewRecipeCard() {
    RecipeCard(
        sampleRecipe
    )
}
