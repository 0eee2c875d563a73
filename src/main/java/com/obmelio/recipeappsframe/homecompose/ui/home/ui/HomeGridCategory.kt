/*
 * Shows a section of category cards in a grid and passes a tapped category back to the caller.
 * HomeGridCategorySection asks CommonHelper for the device type, picks a column count, image
 * height and description line count from it, then splits the category list into rows of that many
 * cards. Each card is drawn by CategoryItem, which turns the category's image string into a
 * drawable resource id when one matches and otherwise hands the string itself to Coil. Two
 * previews feed the section the same two-item sample list.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.ui

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeCategory
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeCategoryList

/**
 * Renders the section title and the grid rows. The onClick callback receives the tapped category
 * after it has been logged.
 */
@Composable
fun HomeGridCategorySection(categories: HomeCategoryList,  onClick: (HomeCategory) -> Unit) {

    // The when below has no else branch, so it compiles only while these three cases cover every
    // DeviceType.
    val deviceType = CommonHelper.getDeviceType()

    // Dynamically compute layout dimensions based on device type
    val (columns, itemHeight,textLines) = when (deviceType) {
        // One column with images a third of the screen height. For an 800dp-tall screen, integer
        // division gives 800 / 3 = 266dp per image, and descriptions get 2 lines.
        DeviceType.PHONE_PORTRAIT -> Triple(1, CommonHelper.getScreenHeightInDp() / 3, 2)
        DeviceType.TABLET_PORTRAIT -> Triple(2, CommonHelper.getScreenHeightInDp() / 4, 2)
        // Landscape tablets get three columns and 3 description lines. The image height is again a
        // third of the screen height, so a 480dp-tall screen gives 160dp.
        DeviceType.TABLET_LANDSCAPE -> Triple(3, CommonHelper.getScreenHeightInDp() / 3, 3)
    }

    Column(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth(),
    ) {
        // The heading comes from the app name string resource, not from the category data.
        SectionTitle(title  =  stringResource(R.string.app_name))

        // Split categories into rows
        categories.homeCategories.chunked(columns).forEach { rowCategories ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp), // 16dp gap between items
                verticalAlignment = Alignment.Top
            ) {
                // Every Box in a row gets weight 1f, so a short final row stretches its cards.
                // With 5 categories and 2 columns the rows hold 2, 2 and 1 cards, and the lone
                // card spans the full width.
                rowCategories.forEach { category ->
                    // Add weight to each item to ensure they fill the row space evenly
                    Box(modifier = Modifier.weight(1f)) {
                        CategoryItem(category, itemHeight, textLines) {categoryClicked ->
                            Log.d("Home", "Clicked on category: ${categoryClicked.name}")
                            onClick(categoryClicked)
                        }
                    }
                }
            }
        }


        // Adds spacing below the last row.
        Spacer(modifier = Modifier.height(16.dp))

    }
}

/**
 * Draws one clickable card with a fixed-height image, a title and a description. The caller passes
 * in the image height (in dp) and the description line count.
 */
@Composable
fun CategoryItem(category: HomeCategory, itemHeight: Int, textLines: Int, onClick: (HomeCategory) -> Unit) {
    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable in this package has that name.
    val resId = context.resources.getIdentifier(category.imageUrl, "drawable", context.packageName)
    // A nonzero id loads the bundled drawable. Otherwise the raw string goes to AsyncImage as the
    // model.
    val imageModel: Any = if (resId != 0) resId else category.imageUrl

    // Because padding comes before clickable, the 26dp bottom gap is not part of the tap area.
    Card(
        modifier = Modifier
            .fillMaxWidth() // Ensure it fills its weight-assigned space
            .padding(bottom = 26.dp)
            .clickable { onClick(category) },
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        Column {
            // Crop fills the full width at the fixed height, trimming any part of the image that
            // does not fit that shape.
            AsyncImage(
                model = imageModel,
                contentDescription = category.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight.dp), // Dynamically resize based on layout
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = category.name,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily(Font(
                    R.font.helvetica))),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
            )
            Spacer(modifier = Modifier.height(4.dp))
            // minLines and maxLines are both set to textLines. Short descriptions are padded and
            // long ones are cut, so every card's text block has the same height.
            Text(
                text = category.description,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily(Font(
                    R.font.helvetica))),
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                maxLines = textLines,
                minLines = textLines
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}


/**
 * The sample list holds one full resource URI and one bare drawable name, which exercises both
 * branches of imageModel.
 */
@Preview(showBackground = true)
@Composable
fun HomeGridCategorySectionPreview() {
    val previewCategories = HomeCategoryList(
        listOf(
            HomeCategory(
                name = "Fruits",
                description = "Fresh and healthy fruits.",
                imageUrl = "android.resource://com.obmelio.recipeappsframe/drawable/strawberry_cake",
                jsonName = "fruits_category"
            ),
            HomeCategory(
                name = "Vegetables",
                description = "Organic and fresh vegetables.",
                imageUrl = "strawberry_cake",
                jsonName = "vegetables_category"
            )
        )
    )
    // Passes an empty click handler because taps have no effect in the preview.
    HomeGridCategorySection(categories = previewCategories) {}
}

/**
 * Uses an 800x480dp landscape canvas. Which layout appears still depends on what CommonHelper
 * reports for this preview.
 */
@Preview(showBackground = true, widthDp = 800, heightDp = 480)
@Composable
fun HomeGridCategorySectionPreviewLand() {
    val previewCategories = HomeCategoryList(
        listOf(
            HomeCategory(
                name = "Fruits",
                description = "Fresh and healthy fruits.",
                imageUrl = "android.resource://com.obmelio.recipeappsframe/drawable/strawberry_cake",
                jsonName = "fruits_category"
            ),
            HomeCategory(
                name = "Vegetables",
                description = "Organic and fresh vegetables.",
                imageUrl = "strawberry_cake",
                jsonName = "vegetables_category"
            )
        )
    )
    HomeGridCategorySection(categories = previewCategories) {}
}
