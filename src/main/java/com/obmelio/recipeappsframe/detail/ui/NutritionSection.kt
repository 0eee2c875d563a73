/*
 * Builds a nutrition panel from a NutritionInformation: a heading, then a wrapping grid of cards,
 * one per nutrient. NutritionInformationSection turns each of nine fields into a NutrientItem
 * (icon, label, and the value passed through withUnitIfMissing with a default unit) and hands each
 * one's parts to NutritionInfoCard. The two preview functions render the section and a single card
 * in light and dark themes.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.EmojiPeople
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.OilBarrel
import androidx.compose.material.icons.filled.RiceBowl
import androidx.compose.material.icons.filled.Storm
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.NutritionInformation
import com.obmelio.recipeappsframe.detail.withUnitIfMissing

/**
 * Emits a Text and a FlowRow with no wrapping layout, so the caller's layout decides how they
 * stack; the preview puts them in a Column.
 */
@Composable
fun NutritionInformationSection(nutrition: NutritionInformation) {

    // The list order is the display order of the cards, and each unit string is tied to its
    // nutrient here, so adding a nutrient means adding an icon, a label and a unit together.
    val nutrientItems = listOf(
        NutrientItem(Icons.Filled.LocalFireDepartment, "Calories", nutrition.calories.withUnitIfMissing("kcal")),
        NutrientItem(Icons.Filled.OilBarrel, "Fat", nutrition.fatContent.withUnitIfMissing("g")),
        NutrientItem(Icons.Filled.WaterDrop, "Saturated Fat", nutrition.saturatedFatContent.withUnitIfMissing("g")),
        NutrientItem(Icons.Filled.Favorite, "Cholesterol", nutrition.cholesterolContent.withUnitIfMissing("mg")),
        NutrientItem(Icons.Filled.Storm, "Sodium", nutrition.sodiumContent.withUnitIfMissing("mg")),
        NutrientItem(Icons.Filled.RiceBowl, "Carbohydrates", nutrition.carbohydrateContent.withUnitIfMissing("g")),
        NutrientItem(Icons.Filled.FiberManualRecord, "Fiber", nutrition.fiberContent.withUnitIfMissing("g")),
        NutrientItem(Icons.Filled.Cake, "Sugar", nutrition.sugarContent.withUnitIfMissing("g")),
        NutrientItem(Icons.Filled.EmojiPeople, "Protein", nutrition.proteinContent.withUnitIfMissing("g"))
    )

    // Start and end padding of 24.dp match the FlowRow's padding below, so the heading lines up
    // with the cards. The bottom padding is 0 because the FlowRow's own top padding supplies the
    // gap.
    Text(
        modifier = Modifier.padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 0.dp),
        text = "Nutrition Information",
        style = MaterialTheme.typography.titleLarge.copy(
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(
                Font(R.font.helvetica)
            )
        )
    )

    // Full width lets cards fill a row and wrap onto the next one when space runs out, with 10.dp
    // between cards in both directions.
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each item is unpacked into the card's three parameters, so NutritionInfoCard does not
        // depend on the NutrientItem type.
        nutrientItems.forEach { item ->
            NutritionInfoCard(item.icon, item.label, item.value)
        }
    }
}

/**
 * A single card stacked vertically: icon, label, then value, all centred.
 */
@Composable
fun NutritionInfoCard(icon: ImageVector, label: String, value: String) {
    // Both wrap modifiers size the card to its content, so cards differ in width with their text.
    // With zero elevation, the surfaceVariant colour is what sets the card off from the
    // background.
    Card(

        modifier = Modifier
            .wrapContentSize()
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The null content description marks the icon as decorative; the label text beside it
            // carries the meaning.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // The spacer separates the icon from the text. The label and value have no spacer
            // between them, so they sit close together.
            Spacer(Modifier.height(8.dp))
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(
                        Font(R.font.helvetica)
                    )
                )
            )

            // The value uses bodySmall, while the label uses labelSmall; both are bold and use the
            // same font resource.
            Text(
                text = value,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(
                        Font(R.font.helvetica)
                    )
                )
            )
        }
    }
}

/**
 * Renders the whole section twice, once with the light theme and once with the dark theme.
 */
@PreviewLightDark
@Composable
fun NutritionInformationSectionPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The values are passed by position, so which nutrient each string fills depends on the
        // parameter order of NutritionInformation. One value already includes a unit, which shows
        // how withUnitIfMissing handles such input.
        NutritionInformationSection(
            NutritionInformation(
                "200",
                "10f",
                "5f",
                "20",
                "500",
                "30 mg",
                "5f",
                "15f",
                "25f"
            )
        )
    }
}

/**
 * Shows one card alone, with a value that already carries its unit.
 */
@PreviewLightDark
@Composable
fun NutrientItemPreview() {
    NutritionInfoCard(
        icon = Icons.Filled.LocalFireDepartment,
        label = "Calories",
        value = "200 kcal"
    )
}
