/*
 * Draws the top block of a recipe detail screen: a full-width tinted column with the recipe name
 * in a large display style and, below it, an author and category line. RecipeHeader only forwards
 * its three strings to RecipeInfoNameSection, and the preview feeds it sample text.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R

/**
 * Arguments pass through unchanged and in order, so recipeCatName becomes the section's recipeCat.
 */
@Composable
fun RecipeHeader(
    recipeName: String,
    recipeAuthor: String,
    recipeCatName: String
) {
    RecipeInfoNameSection(recipeName, recipeAuthor, recipeCatName)
}

@Composable
fun RecipeInfoNameSection(recipeName: String, recipeAuthor: String, recipeCat: String) {
    // fillMaxWidth makes the surfaceContainer tint span the full width even when the text is
    // short.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title bottom padding 4 plus subtitle top padding 4 gives an 8 dp gap between the lines.
        // Both texts copy a theme style and override only weight and font family, so size and line
        // height still come from the theme.
        Text(
            text = recipeName,
            modifier = Modifier.padding(
                start = 24.dp,
                end = 24.dp,
                top = 24.dp,
                bottom = 4.dp
            ),
            style = MaterialTheme.typography.displaySmall.copy(
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
        // For "Chef John" and "Dessert" this shows "By Chef John | Dessert"; empty inputs still
        // leave the "By" and "|" framing.
        Text(
            text = "By $recipeAuthor | $recipeCat",
            modifier = Modifier.padding(
                start = 24.dp,
                end = 24.dp,
                top = 4.dp,
                bottom = 24.dp
            ),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
    }
}

/**
 * The wrapping Column adds no modifier or spacing, so the header shows at its own size.
 */
@Preview(name = "AuthorPreview")
@Composable
fun RecipeHeaderPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RecipeHeader(
            "Delicious Dish",
            "Chef John",
            "Dessert"
        )
    }
}
