/*
 * Renders one AI chat reply either as a plain text bubble or as a recipe card. AiMessageBubble
 * picks between them by checking whether the message carries a recipe with a non-empty name. Both
 * bubbles share one layout: a 24dp chef icon pinned to the bottom of a full-width row, then a
 * rounded bubble in the secondary color that wraps its text and keeps 40dp clear at the end. The
 * recipe card adds a "View Recipe" control that navigates to the detail route and hands the recipe
 * to the caller's selectRecipe callback. Two previews render each bubble with sample data.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.ridaAi.data.MessageDisplay
import com.obmelio.recipeappsframe.ridaAi.data.Nutrition
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

/**
 * Shows the recipe card only when a recipe is attached and its name is non-empty; a recipe with an
 * empty name falls back to the message's plain text.
 */
@Composable
fun AiMessageBubble(
    message: MessageDisplay,
    navController: NavHostController,
    selectRecipe: (RecipeResponse) -> Unit,
    ) {

        // Two possible display contents: a recipe card or a plain text reply
if (message.recipeResponse != null && message.recipeResponse.name.isNotEmpty()) {
    // The null check in the condition is what lets message.recipeResponse be passed here as a
    // non-null RecipeResponse; message.text is not shown on this path.
    RecipeTextResponse(navController, message.recipeResponse, selectRecipe)
    // Log calls inside a composable run during composition, so this line and the one in the else
    // branch repeat on every recomposition, not once per message.
    Log.d("CONFUSED", "recipe: ")
} else {
    // NormalTextResponse trims the reply, so surrounding whitespace and newlines are dropped; for
    // example "\n Hi \n" is shown as "Hi".
    NormalTextResponse(message.text)
    Log.d("CONFUSED", "normal ${message.text}")
}

}

/**
 * Plain reply bubble: its bottom-end corner is square (0dp) while the other three are rounded to
 * 16dp, unlike the recipe bubble, which rounds all four corners.
 */
@Composable
fun NormalTextResponse(reply:String) {
    // The row centers its children vertically, but the icon overrides that with Alignment.Bottom,
    // so on a multi-line reply it lines up with the bottom of the bubble.
    Row(
        modifier = Modifier.fillMaxWidth(), // Full width for the row
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Display AI circular image icon
        Image(
            painter = painterResource(id = R.drawable.chef_icon),
            contentDescription = "AI Response",
            modifier = Modifier
                .align(Alignment.Bottom)
                .clip(MaterialTheme.shapes.extraLarge)
                .size(24.dp)
            )

        // Spacer between the image and the text bubble
        Spacer(Modifier.width(0.dp))

        // Message content text bubble
        Box(
            modifier = Modifier
                .fillMaxWidth() // Make the box fill the row
                .padding(start = 8.dp, end = 40.dp), // Space around the text bubble
            contentAlignment = Alignment.TopStart // Align from the start of the row
        ){
        // Modifier order matters here: clip then background paints the rounded colored shape, and
        // the padding after background puts the 16dp/10dp inset inside the colored area.
        // wrapContentWidth lets a short reply shrink the bubble instead of stretching it across
        // the box.
        Text(
            // Text from response
            text = reply.trim(),
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomStart = 16.dp,
                        bottomEnd = 0.dp
                    )
                )
                .background(MaterialTheme.colorScheme.secondary)
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .align(Alignment.CenterStart)
                .wrapContentWidth(Alignment.Start), // Wrap content width to align properly
            color = MaterialTheme.colorScheme.onSecondary,
            // Set text style to body small using the current theme
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
            )
        )
    }
    }
}

/**
 * Recipe card: the annotated text puts the short description first, then a blank line, then the
 * name in the larger titleSmall size. For example, description "A hearty stew." and name "Stew"
 * give "A hearty stew.\n\nStew", with "Stew" drawn larger.
 */
@Composable
fun RecipeTextResponse(
    navController: NavHostController,
    recipeResponse: RecipeResponse,
    selectRecipe: (RecipeResponse) -> Unit
) {

    // Build the annotated string using styles
    val annotatedText = buildAnnotatedString {
        // Style for the recipe description (general text)
        withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold, fontSize = MaterialTheme.typography.bodySmall.fontSize, fontFamily = FontFamily(Font(R.font.roboto_regular)))) {
            // The two newlines are appended even when shortDescription is empty, so in that case
            // the name follows two empty lines at the top of the bubble.
            append(recipeResponse.shortDescription + "\n\n")
        }

        // Style for the recipe name
        withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold, fontSize = MaterialTheme.typography.titleSmall.fontSize, fontFamily = FontFamily(Font(R.font.roboto_regular)))) {
            append(recipeResponse.name)
        }
    }
    // As in NormalTextResponse, the icon is aligned to the bottom of the row. Here the row's
    // tallest child is the Column, so the icon sits level with the View Recipe control, not with
    // the text bubble.
    Row(
        modifier = Modifier.fillMaxWidth(), // Full width for the row
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Display AI circular image icon
        Image(
            painter = painterResource(id = R.drawable.chef_icon),
            contentDescription = "AI Response",
            modifier = Modifier
                .align(Alignment.Bottom)
                .clip(MaterialTheme.shapes.extraLarge)
                .size(24.dp)
        )

        // The Column stacks the text bubble above the View Recipe control, both aligned to the
        // start and filling the width left after the icon.
        Column (
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Spacer between the image and the text bubble
            Spacer(Modifier.width(0.dp))

            // Message content text bubble

            Box(
                modifier = Modifier
                    .fillMaxWidth() // Make the box fill the row
                    .padding(start = 8.dp, end = 40.dp), // Space around the text bubble
                contentAlignment = Alignment.TopStart // Align from the start of the row
            ) {
                // The two spans together cover every character, so their font family and font size
                // take precedence over the family in this style. To change the card's font, change
                // the SpanStyles above. The color and the SemiBold weight set here still apply to
                // the whole text.
                Text(
                    // Text from response
                    text = annotatedText,
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp,
                                bottomStart = 16.dp,
                                bottomEnd = 16.dp
                            )
                        )
                        .background(MaterialTheme.colorScheme.secondary)
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .align(Alignment.CenterStart)
                        .wrapContentWidth(Alignment.Start), // Wrap content width to align properly
                    color = MaterialTheme.colorScheme.onSecondary,
                    // Set text style to body small using the current theme
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.spicyriceregular)),
                    )
                )
            }

            // Leaves a fixed 10dp gap between the recipe bubble and the View Recipe control.
            Spacer(Modifier.height(10.dp))


            // "View Recipe" Clickable Text
            Text(
                text = "View Recipe",
                modifier = Modifier
                    .clickable {
                        // clickable comes before padding, clip and background, so the touch area
                        // includes the 10dp start inset and is not clipped to the rounded shape.
                        // The route string must match a destination in the navigation graph, or
                        // navigate throws.
                        navController.navigate("recipeDetailViewAI")
                        // Runs in the same click event right after navigate, passing the exact
                        // RecipeResponse this card displays.
                        selectRecipe(recipeResponse)
                    }
                    .padding(start = 10.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                            bottomStart = 16.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                )
            )
        }
    }

}

/**
 * Preview of the recipe card built from a fully populated sample recipe.
 */
@Preview
@Composable
fun RecipeTextResponsePreview(){

    // The card reads only shortDescription and name. The nutrition, ingredient, instruction and
    // ingredient-name values below exist only to satisfy the RecipeResponse constructor and are
    // never rendered.
    val sampleNutrition = Nutrition(
        calories = "350 kcal",
        carbohydrateContent = "50g",
        fiberContent = "0mg",
        proteinContent = "10g",
        fatContent = "12g",
        saturatedFatContent = "10g",
        cholesterolContent = "1g",
        sodiumContent = "500mg",
        sugarContent = "8g",
    )

    val sampleIngredients = listOf(
        "2 cups diced potatoes",
        "1 cup chopped carrots",
        "1 cup chopped celery",
        "1 onion, chopped",
        "2 cups vegetable broth",
        "1 can diced tomatoes",
        "Salt and pepper to taste"
    )

    val sampleInstructions = listOf(
        "Heat a large pot over medium heat.",
        "Add onion and cook until softened.",
        "Add the remaining vegetables and cook for 5 minutes.",
        "Pour in the vegetable broth and bring to a boil.",
        "Reduce heat and simmer for 30 minutes.",
        "Add diced tomatoes and cook for an additional 10 minutes.",
        "Season with salt and pepper to taste."
    )

    val sampleIngredientNames = listOf("Potatoes", "Carrots", "Celery", "Onion")

    // With this sample, the bubble shows the one-sentence description, a blank line, then "Hearty
    // Vegetable Stew" in the larger title size.
    val sampleRecipe = RecipeResponse(
        author = "Jane Doe",
        catJsonName = "jsonCategory",
        shortDescription = "A delicious and hearty main course perfect for family dinners.",
        name = "Hearty Vegetable Stew",
        nutrition = sampleNutrition,
        image = "https://via.placeholder.com/150",
        prepTime = "15 mins",
        imageLocal = "localImagePlaceholder",
        recipeCategory = "Main Course",
        ingredientNameList = sampleIngredientNames,
        recipeIngredient = sampleIngredients,
        recipeInstructions = sampleInstructions,
        recipeYield = "4 servings",
        cookTime = "60 mins",
        id = "123",
        totalTime = "45 mins",
        catName = "Main Course"
    )
    // A freshly remembered controller and a no-op callback let the card render on its own, outside
    // any host screen or navigation graph.
    RecipeTextResponse(rememberNavController(), sampleRecipe, selectRecipe = {})

}

/**
 * Preview of the plain reply bubble with a short single-sentence message.
 */
@Preview
@Composable
fun NormalTextResponsePreview(){

    // The sample has no surrounding whitespace, so trim() leaves it unchanged.
    NormalTextResponse(reply = "Hello, how can I assist you today?")

}
