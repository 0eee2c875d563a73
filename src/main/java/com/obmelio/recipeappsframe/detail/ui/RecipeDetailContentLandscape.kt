/*
 * Lays out a recipe's detail screen for landscape, with the recipe image on the left and a
 * scrolling list of sections on the right, both inside one clipped Row. The caller owns the scroll
 * position, the chat visibility flag, the favourite status and the click handlers. This code only
 * reads them and hands them on to the section composables. The image source is resolved once per
 * composition: a drawable whose name matches the recipe's image string wins, otherwise the string
 * is loaded as a URL, and the same choice feeds the favourite banner. A preview renders the layout
 * at 1280×800 with a sample recipe and mock state.
 */
package com.obmelio.recipeappsframe.detail.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.rememberTrackedNavController
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.NutritionInformation
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeStep

/**
 * Because scrollState comes from the caller, the list position is held outside this function and
 * the caller can read or drive it. Tapping the favourite button only calls onFavouriteToggle, so
 * the label changes only when the caller recomposes this with a new isFavourite.
 */
@Composable
fun RecipeDetailContentLandscape(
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
    // The context is needed twice: to look up the drawable id and to build the android.resource
    // URI for the favourite banner.
    val context = LocalContext.current
    // Prefer a bundled drawable with this name, otherwise load the image as a URL
    val resId = context.resources.getIdentifier(recipe.image, "drawable", context.packageName)
    // getIdentifier returns 0 when no drawable has that name. A name such as "choc_cake" that
    // matches a bundled drawable gives its Int id, while a URL gives 0, so the String itself goes
    // to Coil. imageModel is therefore either an Int or a String.
    val imageModel = if (resId != 0) resId else recipe.image

    // The order matters: the Scaffold padding is applied first, then the 16dp side inset, then the
    // clip. The rounded extraLarge shape therefore cuts the image and the list together, inside
    // both insets.
    val scrollableModifier = Modifier
        .padding(padding)
        .padding(start = 16.dp, end = 16.dp)
        .clip(shape = MaterialTheme.shapes.extraLarge)

    // With weights 0.6 and 1, the image gets 0.6/1.6 = 37.5% of the width. On a 1280dp row less
    // the 32dp inset, that is 1248dp, so the image is about 468dp and the list about 780dp.
    Row(
        modifier = scrollableModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Image (Column 1 - Left Side)
        AsyncImage(
            model = imageModel,
            contentDescription = recipe.image,
            modifier = Modifier
                .fillMaxHeight()
                .weight(0.6f), // Weight 0.6 against the details' 1.0

            placeholder = painterResource(R.drawable.placeholder),
            error = painterResource(R.drawable.placeholder),
            contentScale = ContentScale.Crop
        )

        // Details LazyColumn (Column 2 - Right Side)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f), // Takes the larger share of the width
            contentAlignment = Alignment.TopStart
        ) {
            // Each single item has a fixed string key. Keys must be unique across the whole list,
            // because LazyColumn rejects duplicates at runtime.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, end = 0.dp),
                state = scrollState
            ) {
                // Header
                item(key = "header") {
                    // When catName is null, the category shown falls back to recipeCategory.
                    RecipeHeader(recipe.name, recipe.author, recipe.catName ?: recipe.recipeCategory)
                }



                // Info row (InfoFlowRow)
                item(key = "infoFlowRow") {
                    // The ingredient count comes from the recipe's raw recipeIngredient strings,
                    // not from the ingredients parameter, so it can differ from the number of rows
                    // listed below.
                    InfoFlowRow(recipe.recipeYield, recipe.nutrition.calories, recipe.recipeIngredient.size.toString())
                }

                item(key = "divider1") { HorizontalDivider() }

                // Banner Ad (BannerAd)
                item(key = "bannerAd") {
                    BannerAd(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                    )
                }

                item(key = "cookingTimeSection") {
                    CookingTimeSection(recipe)
                }
                item(key = "divider2") { HorizontalDivider() }

                item(key = "ingredientsTitle") {
                    Text(
                        stringResource(R.string.ingredients),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp, start = 16.dp)
                    )
                }
                // These rows have no key, so they are identified by position. Inserting or
                // reordering ingredients shifts any per-row state onto other ingredients.
                itemsIndexed(ingredients) { _, ing ->
                    IngredientRow(ing, onIngredientClick)
                }

                // Favourite & Nutrition
                item(key = "favouriteBanner") {
                    FavouriteBanner(
                        imageRes = if (resId != 0) "android.resource://${context.packageName}/$resId" else recipe.image,
                        title = recipe.name,
                        buttonText = if (isFavourite) "Remove from favourites" else "Add to favourites",
                        onButtonClick = onFavouriteToggle
                    )
                }
                // The nutrition values are passed through as the recipe's own strings, such as
                // "350 kcal", with no parsing here.
                item(key = "nutritionInformation") { NutritionInformationSection(recipe.nutrition) }

                item(key = "divider3") { HorizontalDivider() }

                // StartCooking Card
                item(key = "startCookingCard") { StartCookingCard(showChat, navController) }

                item(key = "divider4") { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }

                // Steps
                item(key = "stepsTitle") {
                    Text(
                        stringResource(R.string.steps),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(16.dp)
                    )
                }
                // Steps are keyed by hashCode, so each step's hash must differ from every other
                // step's, or the list will reject the duplicate key.
                itemsIndexed(recipe.recipeInstructions, key = { _, step -> step.hashCode() }) { _, step ->
                    StepRow(step)
                }

                item(key = "divider5") { HorizontalDivider() }

                // Tag & Report
                item(key = "tagList") { TagList(recipe) }
                item(key = "divider6") { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
                // The report button is the last item, so it is reached only by scrolling to the
                // end of the list.
                item(key = "reportButton") { ReportButton(recipe) }
            }

        }
    }


}

/**
 * The device spec fixes a 1280×800dp landscape canvas, so the 0.6 to 1 weight split can be checked
 * at tablet width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(
    name = "Recipe Detail Landscape",
    showBackground = true,
    device = "spec:width=1280dp,height=800dp,orientation=landscape"
)
@Composable
fun PreviewRecipeDetailScreenLandscape() {
    // The image is a URL, so getIdentifier finds no drawable and the URL goes to AsyncImage and
    // the banner as it is.
    val dummyRecipe = Recipe(
        id = "1",
        name = "Chocolate Cake",
        author = "John Doe",
        cookTime = "PT45M",
        prepTime = "PT20M",
        totalTime = "PT1H5M",
        image = "https://img.sndimg.com/food/image/upload/q_92,fl_progressive,w_1200,c_scale/v1/img/recipes/53/85/30/FtzcEkLLQoWquAp239Z8_0S9A0429.jpg",
        recipeCategory = "Dessert",
        keywords = "cake, chocolate, dessert",
        recipeIngredient = listOf(
            "2 cups sugar",
            "1 3/4 cups flour",
            "3/4 cup cocoa",
            "1 1/2 tsp baking powder",
        ),
        nutrition = NutritionInformation(
            calories = "350 kcal",
            carbohydrateContent = "45g",
            cholesterolContent = "30mg",
            fiberContent = "3g",
            proteinContent = "5g",
            saturatedFatContent = "10g",
            sodiumContent = "200mg",
            sugarContent = "30g",
            fatContent = "15g"
        ),
        recipeInstructions = listOf(
            RecipeStep("Preheat oven to 350°F (175°C)."),
            RecipeStep("Grease and flour two 9-inch round baking pans."),
            RecipeStep("In a large bowl, stir together sugar, flour, cocoa, baking powder."),
            RecipeStep("Add eggs, milk, oil and vanilla. Beat on medium speed for 2 minutes."),
            RecipeStep("Pour batter into prepared pans. Bake for 30 to 35 minutes."),
        ),
        recipeYield = "8 servings",
        imageLocal = ""
    )

    // There are three ingredient rows while the recipe lists four ingredient strings, so the info
    // row shows 4 even though only three rows appear.
    val dummyIngredients = listOf(
        Ingredient(name = "Dummy Ingredient"),
        Ingredient(name = "Sugar"),
        Ingredient(name = "Flour")
    )

    // ----------------------------------------------------
    // Mock Navigation & State (อ้างอิงจาก Detail Screen)
    // ----------------------------------------------------

    // Mock NavController
    val mockNavController = rememberTrackedNavController()

    // Mock State สำหรับ Chat
    val showChatState = remember { mutableStateOf(true) }

    // Mock LazyListState
    val mockScrollState = rememberLazyListState()

    // Mock PaddingValues (Padding จาก Scaffold)
    val mockPaddingValues = PaddingValues(0.dp)


    // The callbacks are empty lambdas, so in an interactive preview the favourite and ingredient
    // taps change nothing. The chat state starts as true.
    RecipeDetailContentLandscape(
        recipe = dummyRecipe,
        ingredients = dummyIngredients,
        isFavourite = false,
        onFavouriteToggle = {},
        onIngredientClick = {},
        navController = mockNavController,
        showChat = showChatState,
        scrollState = mockScrollState,
        padding = mockPaddingValues
    )
}
