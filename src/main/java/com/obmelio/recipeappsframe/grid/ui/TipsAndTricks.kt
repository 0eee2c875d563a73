/*
 * Shows a list of cooking tips on a screen whose content depends on whether the tips are loading,
 * loaded or failed. TipListView chooses the side padding and the image height from the window
 * width class. It then puts one lazy-list item that shows a loader, a no-results view or TipsItem.
 * TipsItem lays out every tip in a single Column with an image, a title, a shortened description
 * and a toggle. The expanded state of each tip is kept in a map keyed by its position in the list.
 */
package com.obmelio.recipeappsframe.grid.ui

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowWidthSizeClass
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.common.loaders.GlowLineLoader
import com.obmelio.recipeappsframe.grid.data.TipList
import com.obmelio.recipeappsframe.grid.data.Tips
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result

/**
 * Screen entry point, driven entirely by the Result passed in; it holds no state of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TipListView(tipList: Result<TipList>) {
    // Each width class maps to a pair of side padding and image height. For example, MEDIUM gives
    // 50dp of padding on each side and 350dp-tall images. Any other class gets no padding and an
    // image height of 0dp.
    val (widthPadding, imageHeight) = when (CommonHelper.getWindowSizeClass()) {
        WindowWidthSizeClass.COMPACT -> 0.dp to 300.dp
        WindowWidthSizeClass.MEDIUM -> 50.dp to 350.dp
        WindowWidthSizeClass.EXPANDED -> 100.dp to 400.dp
        else -> 0.dp to 0.dp
    }
    // The inner padding from the Scaffold (it) is applied before the side padding, so the list
    // starts below TipsTopAppBar and is inset horizontally by widthPadding.
    Scaffold(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxSize(),
        topBar = { TipsTopAppBar() },
        content = {
            LazyColumn(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize()
                    .padding(
                        start = widthPadding,
                        end = widthPadding
                    )
            ) {
                // The whole result sits in one lazy item, so all tips are composed together inside
                // TipsItem rather than one by one. Loading uses fillParentMaxSize so the loader
                // box fills the list's viewport.
                item {
                    when (tipList) {
                        is Result.Success -> {
                            // Logs the full data object under the tag GRID each time this branch
                            // recomposes.
                            Log.d("GRID", "${tipList.data} ")
                            TipsItem(tipList.data, imageHeight)
                        }

                        is Result.Error -> NoRecipesFound()
                        is Result.Loading -> Box(
                            Modifier.fillParentMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) { GlowLineLoader() }
                    }
                }
            }
        }
    )
}

/**
 * Expanded flags are keyed by list index, not by tip. If the list is reordered, a flag stays with
 * its position. The map survives recomposition through remember but is not saved across activity
 * recreation.
 */
@Composable
fun TipsItem(tips: TipList, imageHeight: Dp) {
    val tipStates = remember {
        mutableStateMapOf<Int, Boolean>()
    }
    Column(modifier = Modifier.padding(16.dp)) {
        tips.tips.forEachIndexed { index, tip ->
            val context = LocalContext.current
            // Prefer a bundled drawable with this name, otherwise load the value as a URL
            val imageModel = {
                val resId =
                    context.resources.getIdentifier(tip.imageUrl, "drawable", context.packageName)
                if (resId != 0) resId else tip.imageUrl
            }()
            // An index missing from the map reads as false, so every tip starts collapsed until it
            // is first toggled.
            val isExpanded = tipStates[index] ?: false
            // The same placeholder drawable appears while the image loads and when loading fails.
            // Crop fills the full width at the fixed height.
            AsyncImage(
                model = imageModel,
                contentDescription = tip.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .height(imageHeight),
                placeholder = painterResource(id = R.drawable.placeholder),
                error = painterResource(id = R.drawable.placeholder),
                contentScale = ContentScale.Crop
            )
            // Title uses the bundled helvetica font on top of the theme's titleLarge style.
            Text(
                text = tip.name, modifier = Modifier
                    .padding(top = 16.dp, bottom = 8.dp),
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
            // When collapsed, only the first 100 characters are shown. A 750-character description
            // shows characters 0 to 99, while one of 100 characters or fewer looks the same in
            // both states. animateContentSize animates the height change when the text switches.
            Text(
                text = if (isExpanded) tip.description else tip.description.take(100),
                modifier = Modifier
                    .padding(bottom = 2.dp)
                    .animateContentSize(),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.roboto_thin))
                )
            )
            // A click stores the opposite of the isExpanded value read during this composition.
            // Writing to the state map recomposes TipsItem, which flips both the description and
            // this label.
            Text(
                text = if (isExpanded) "Read Less" else "Read More",
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 16.dp)
                    .clickable { tipStates[index] = !isExpanded },
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
        }
    }
}

/**
 * Design-time preview that calls TipsItem directly with one long sample tip and a 200dp image
 * height. Its imageUrl is looked up as a drawable name first and used as a URL only if no such
 * drawable exists.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun PreviewMeasureProperlySection() {
    TipsItem(
        TipList(
            listOf(
                Tips(
                    name = "Measure Properly:",
                    description = "Accurate measuring is a fundamental aspect of successful baking. Small discrepancies in ingredient measurements can make or break a recipe. Flour, in particular, is a common source of measurement errors. To measure flour correctly, use the \"spoon and level\" method. Avoid scooping flour directly from the container or bag with your measuring cup, as this can result in an over-measurement by as much as 150%. Instead, spoon the flour into the measuring cup without packing it down and refrain from tapping the cup. To achieve precision, use the back of a knife to level off the flour in the measuring cup. These meticulous measuring practices are essential in baking, as the discipline of baking is less forgiving of inaccuracies. Properly measured ingredients are crucial for achieving consistent and successful baking results.",
                    imageUrl = "measure_properly_"
                )
            )
        ), 200.dp
    )
}
