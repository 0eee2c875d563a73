/*
 * Builds the recipe detail screen's top bar, with the recipe's category name as title, a back
 * button, a favourite toggle and a share button. The recipe comes in as a State, so the bar
 * recomposes once it loads. While it is null the title falls back to a fixed label and both the
 * favourite and share clicks do nothing. The favourite callback receives the recipe id plus the
 * recipe serialized to JSON, and sharing builds a plain-text summary that goes to the system
 * chooser.
 */
package com.obmelio.recipeappsframe.detail.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.NutritionInformation
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeStep
import com.obmelio.recipeappsframe.detail.withUnitIfMissing
import com.obmelio.recipeappsframe.grid.parseDuration
import kotlinx.serialization.json.Json

/**
 * The favourite flag only drives the icon's look; toggling it is left to the caller through
 * onToggleFavourite, and containerColor is passed straight to the bar's colors.
 */
@Composable
fun MyTopAppBar(recipe: State<Recipe?>,
                onToggleFavourite: (String, String) -> Unit,
                favourite: State<Boolean>,
                containerColor: Color) {
    // The back button casts this context directly to BaseActivity, so the bar must be hosted in
    // one; sharing also uses it to start the chooser and to read the package name.
    val context = LocalContext.current
    // Re-encoded on every recomposition of the bar; a null recipe yields an empty string here, but
    // the favourite click checks the recipe itself before calling back.
    val recipeJson = recipe.value?.let {
        Json.encodeToString(Recipe.serializer(), it)
    } ?: ""
    // Column with Top and Start arrangement just stacks the single bar at the top-left of the
    // space it is given.
    Column(
        verticalArrangement = Arrangement.Top, // Items start at the top
        horizontalAlignment = Alignment.Start, // Items aligned to the start
    ) {
        TopAppBar(
            title = {
                Text(
                    recipe.value?.catName ?: "Recipe Detail",
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.helvetica))
                    )
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = {(context as BaseActivity).onBackPressedDispatcher.onBackPressed() },
                    modifier = Modifier
                        .padding(8.dp) // Spacing around the background circle
                        .background(
                            MaterialTheme.colorScheme.background.copy(alpha = 0.5f),
                            shape = CircleShape
                        )
                ) {
                    // The back button routes through the activity's back dispatcher, so any
                    // registered back callbacks run before the activity finishes.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        modifier = Modifier.size(36.dp)
                    )
                }
            },
            actions = {
                // Favourite Icon with animation (using AnimatedFavouriteIcon)
                AnimatedFavouriteIcon(favourite.value) {
                    // Passes the id and the JSON captured at composition time, so the caller can
                    // store the favourite without re-fetching the recipe.
                    recipe.value?.let { onToggleFavourite(it.id, recipeJson) }
                }

                // Share Icon
                IconButton(
                    onClick = {
                        recipe.value?.let { recipe ->
                            val sendIntent: Intent = Intent().apply {
                                // ACTION_SEND with EXTRA_TEXT and a MIME type is the standard
                                // shape other apps accept for sharing text.
                                action = Intent.ACTION_SEND
                                // The summary trims every line, dropping the raw string's
                                // indentation while keeping blank lines as separators; ingredients
                                // are numbered from 1, e.g. "1. 2 cups sugar", and each step is
                                // prefixed with "-> ". Calories pass through withUnitIfMissing
                                // with "kcal", and the three times pass through parseDuration,
                                // which in the preview receives values like "PT45M".
                                putExtra(
                                    Intent.EXTRA_TEXT,
                                    """
                    ${recipe.name} 

                    Category: ${recipe.catName} 
                    Author: ${recipe.author} 

                    Calories: ${recipe.nutrition.calories.withUnitIfMissing("kcal")} 

                    Prep Time: ${parseDuration(recipe.prepTime)} 
                    Cook Time: ${parseDuration(recipe.cookTime)} 
                    Total Time: ${parseDuration(recipe.totalTime)}

                    🛒 Ingredients:

                    ${recipe.recipeIngredient.mapIndexed { index, ingredient -> "${index + 1}. $ingredient" }.joinToString("\n")}

                    📋 Steps:

                    ${recipe.recipeInstructions.joinToString("\n") { "-> ${it.step}" }}

                     Enjoy this delicious recipe! 😋

                    📲 Download the app for more recipes: https://play.google.com/store/apps/details?id=${context.packageName}
                """.lines().joinToString("\n") { it.trim() }.trim() // trimIndent kept every indent: the joined lists have none
                                )
                                // Declaring text/plain limits the chooser to apps that can receive
                                // plain text.
                                type = "text/plain"
                            }
                            // Wrapping in createChooser shows the picker on every share with the
                            // title "Share Recipe", instead of reusing a remembered default app.
                            context.startActivity(
                                Intent.createChooser(
                                    sendIntent,
                                    "Share Recipe"
                                )
                            )
                        }
                    },
                    modifier = Modifier
                        .padding(8.dp) // Spacing around the background circle
                        .background(
                            MaterialTheme.colorScheme.background.copy(alpha = 0.5f),
                            shape = CircleShape
                        ),
                ) {
                    // The share icon is drawn at 28dp, smaller than the 36dp back arrow, inside
                    // the same translucent circular background.
                    Icon(Icons.Filled.Share,
                        contentDescription = "Share",
                        modifier = Modifier.size(28.dp)
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor)
        )
    }
}

/**
 * Preview composes the bar with a fixed sample recipe so the title, icons and layout can be
 * checked without loading data.
 */
@Preview(showBackground = true)
@Composable
fun MyTopAppBarPreview() {
    // Sample data fills every field the share text reads, so the preview recipe would also produce
    // a complete summary; imageLocal is left empty.
    val recipe = Recipe(
        id = "1",
        name = "Chocolate Cake",
        author = "John Doe",
        prepTime = "PT45M",
        cookTime = "PT20M",
        totalTime = "PT1H5M",
        image = "https://img.sndimg.com/food/image/upload/q_92,fl_progressive,w_1200,c_scale/v1/img/recipes/53/85/30/FtzcEkLLQoWquAp239Z8_0S9A0429.jpg",
        recipeYield = "8 servings",
        catName = "Dessert",
        keywords = "cake, chocolate, dessert",
        recipeIngredient = listOf(
            "2 cups sugar",
            "1 3/4 cups flour",
            "3/4 cup cocoa",
            "1 1/2 tsp baking powder"
        ),
        nutrition = NutritionInformation(
            calories = "350 kcal",
            fatContent = "15g",
            saturatedFatContent = "10g",
            cholesterolContent = "30mg",
            sodiumContent = "200mg",
            carbohydrateContent = "45g",
            fiberContent = "3g",
            sugarContent = "30g",
            proteinContent = "5g"
        ),
        recipeInstructions = listOf(
            RecipeStep("Preheat oven to 350°F (175°C)."),
            RecipeStep("Grease and flour two 9-inch round baking pans."),
            RecipeStep("In a large bowl, stir together sugar, flour, cocoa, baking powder."),
            RecipeStep("Add eggs, milk, oil and vanilla. Beat on medium speed for 2 minutes."),
            RecipeStep("Pour batter into prepared pans. Bake for 30 to 35 minutes."),

        ),
        recipeCategory = "Dessert",
        imageLocal = ""
    )
    // A MutableState<Recipe> can be passed where State<Recipe?> is expected because State is
    // covariant in its value type; remember keeps the same state objects across preview
    // recompositions.
    val recipeState = remember { mutableStateOf(recipe) }
    val favouriteState = remember { mutableStateOf(false) }

    // The toggle callback ignores its id and JSON, so tapping the heart in the preview changes
    // nothing, and the transparent container shows the preview background behind the bar.
    MyTopAppBar(
        recipe = recipeState,
        onToggleFavourite = { _, _ -> },
        favourite = favouriteState,
        containerColor = Color.Transparent
    )
}
