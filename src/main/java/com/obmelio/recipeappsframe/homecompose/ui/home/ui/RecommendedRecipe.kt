/*
 * Builds the home screen's recommendation section: a horizontally scrolling row of recipe cards
 * and a separate banner that leads to preferences. RecommendedRecipes puts a section title above a
 * LazyRow and hands each recipe, with the shared click callback, to ItemRecommendedRecipes. That
 * card takes its width from the device type and screen width, loads its image through Coil, and
 * shows the name and the formatted total time. RecommendationBox uses ConstraintLayout so its
 * background image stretches to fit the title and the button, and passes the given Context to
 * preferenceAction when the button is clicked. The previews render two sample cards, the banner
 * and an empty list.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.ui

import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTimeFilled
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.DrawableResources
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeList
import com.obmelio.recipeappsframe.grid.parseDuration
import com.obmelio.recipeappsframe.grid.sampleRecipe

@Composable
fun RecommendedRecipes(recipes: RecipeList,
                       onClick: (Recipe) -> Unit) {
    Column {
        SectionTitle(stringResource(R.string.recommended_recipes))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // With an empty list the section title still shows above an empty row;
            // RecommendedRecipesEmptyPreview renders that case.
            items(recipes.recipeList) { item ->
                ItemRecommendedRecipes(item, onClick)
            }
        }
    }
}

@Composable
fun ItemRecommendedRecipes(recipe: Recipe, onClick: (Recipe) -> Unit) {
    // Card width is a fraction of the screen width, so wider layouts fit more cards. On a 360dp
    // phone in portrait a card is 120dp; on a 1200dp tablet in landscape it is about 171dp.
    // Because this when is used as a value with no else branch, it must cover every DeviceType, so
    // a new device type needs a case here and in RecommendationBox.
    val cardWidthDp = when (CommonHelper.getDeviceType()) {
        DeviceType.PHONE_PORTRAIT -> CommonHelper.getScreenWidthInDp() / 3
        DeviceType.TABLET_PORTRAIT -> CommonHelper.getScreenWidthInDp() / 6
        DeviceType.TABLET_LANDSCAPE -> CommonHelper.getScreenWidthInDp() / 7
    }
    // Runs on every composition of a card, so recomposition repeats this log line.
    Log.d("TAG", "ItemRecommendedRecipes:0 ")
    Column(
        modifier = Modifier
            .width(cardWidthDp.dp)
            .wrapContentHeight()
            .clickable { onClick(recipe) }
    ) {

        // The request is built anew on each composition. The placeholder drawable shows while
        // loading and replaces the image if loading fails.
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            // A bundled drawable name loads that drawable; anything else is loaded as a URL.
            .data(DrawableResources.getDrawableResId(recipe.image).takeIf { it != 0 } ?: recipe.image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder) // Error fallback
            .crossfade(true)
            .build()

        // The recipe name serves as both the image's accessibility description and the visible
        // title.
        val contentDescription = recipe.name

        // aspectRatio(1f) after fillMaxWidth makes the image a square as wide as the card. Crop
        // fills that square and cuts off the overflow, and the clip rounds the corners with the
        // extraLarge shape.
        AsyncImage(
            model = imageRequest,
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(MaterialTheme.shapes.extraLarge),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp)
        ) {
            // With minLines and maxLines both 2, every title takes exactly two lines. This keeps
            // the time rows of neighbouring cards level, and longer names are cut after the second
            // line.
            Text(
                text = contentDescription,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth(),
                maxLines = 2,
                minLines = 2,
                style = MaterialTheme.typography.labelSmall.copy(
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )

            Spacer(modifier = Modifier.height(2.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The size of 16dp includes the 4dp end padding, so the glyph itself draws 12dp
                // wide.
                Icon(
                    imageVector = Icons.Filled.AccessTimeFilled,
                    contentDescription = "Cook time",
                    modifier = Modifier
                        .size(16.dp)
                        .padding(end = 4.dp),
                    tint = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f)
                )

                // parseDuration turns totalTime into the shown text. The text below uses the same
                // 80 percent alpha as the icon so the pair reads as one unit.
                val formattedDuration = parseDuration(recipe.totalTime)

                Text(
                    text = formattedDuration,
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.helvetica)),
                        textAlign = TextAlign.Start
                    )
                )
            }
        }
    }
}

/**
 * Shows fixed banner text. The Context is not used while drawing; it is only passed to
 * preferenceAction when the button is clicked.
 */
@Composable
fun RecommendationBox(context: Context) {
    // Title padding grows with the device type (16, 32 and 40dp), and this when follows the same
    // exhaustive rule as the card width.
    val paddingExtend = when (CommonHelper.getDeviceType()) {
        DeviceType.PHONE_PORTRAIT -> 16.dp
        DeviceType.TABLET_PORTRAIT -> 32.dp
        DeviceType.TABLET_LANDSCAPE -> 40.dp
    }

    Column {
        SectionTitle(stringResource(R.string.recommended_recipes))

        // The clip comes after the horizontal padding, so the rounded corners apply to the inset
        // area that holds the background image.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 0.dp)
                .clip(MaterialTheme.shapes.large)
                .wrapContentHeight()
        ) {
            // Create references for the composable views to be constrained.
            val (imageRef, titleRef, buttonRef) = createRefs()

            // Background image laid out behind the title and the button.
            AsyncImage(
                model = R.drawable.preference_placeholder,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(imageRef) {
                        // The image's top and bottom are tied to the title's top and the button's
                        // bottom. With fillToConstraints, its height always matches the space
                        // those two take, however the title wraps.
                        top.linkTo(titleRef.top)
                        bottom.linkTo(buttonRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        height = Dimension.fillToConstraints
                    },
                contentScale = ContentScale.Crop
            )

            Text(
                text = "Get recommendations based on your preferences",
                // Apply internal padding for visual spacing.
                modifier = Modifier.padding(paddingExtend)
                    // Pin the title to the top start of the parent.
                    .constrainAs(titleRef) {
                        // The title's padding sits inside titleRef's bounds, so the background
                        // image also covers that padding.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                style = MaterialTheme.typography.titleLarge.copy(
                    color = Color.Black,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily(Font(R.font.helvetica)),
                    textAlign = TextAlign.Left
                )
            )

            // Preference button placed below the title.
            Button(
                onClick = { preferenceAction(context) },
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .constrainAs(buttonRef) {
                        // The button starts right below the title. Its 16dp bottom padding lies
                        // inside buttonRef, so the image extends 16dp below the visible button.
                        top.linkTo(titleRef.bottom)
                        start.linkTo(parent.start)
                    }
            ) {
                buttonLabel()
            }

        }
    }
}

@PreviewLightDark
@Preview
@Composable
fun RecommendedRecipesPreview() {
    // Two copies of sampleRecipe give the row more than one card to show the 16dp spacing.
    val previewList = RecipeList(
        recipeList = listOf(sampleRecipe, sampleRecipe)
    )
    Column {

        // The click only logs the recipe name, so tapping a card in interactive preview has no
        // other effect.
        RecommendedRecipes(previewList, onClick = { recipe ->
            Log.d("Preview", "Clicked on recipe: ${recipe.name}")
        })
    }
}

@PreviewLightDark
@Preview
@Composable
fun RecommendationBoxPreview() {
    // Supplies the composition's Context, which the banner uses only when the button is clicked.
    RecommendationBox(LocalContext.current)
}

@PreviewLightDark
@Preview
@Composable
fun RecommendedRecipesEmptyPreview() {
    val previewListError = RecipeList(
        recipeList = emptyList()
    )
    Column() {
        RecommendedRecipes(previewListError, onClick = { recipe ->
            Log.d("Preview", "Clicked on recipe: ${recipe.name}")
        })
    }

}
