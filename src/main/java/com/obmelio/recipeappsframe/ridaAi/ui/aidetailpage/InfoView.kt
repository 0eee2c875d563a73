/*
 * Shows three recipe facts (servings, calories and ingredients) as a wrapping row of items, each
 * built by InfoItemAi from a title, a raw string value and an icon. InfoFlowRowAi only routes its
 * three strings to fixed titles and Material icons. InfoItemAi decides for each item whether the
 * icon-and-number line appears, based on CommonHelper.extractNumber, and always shows the italic
 * title underneath. Both text styles load the helvetica font resource, and a preview renders the
 * row with sample strings.
 */
package com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalGroceryStore
import androidx.compose.material.icons.filled.RoomService
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R

/**
 * The three arguments are passed through unchanged; any number extraction happens separately
 * inside each InfoItemAi.
 */
@Composable
fun InfoFlowRowAi(
    servings: String,
    calories: String,
    ingredients: String
) {
    // FlowRow keeps items on one line while they fit the width left after the 24dp side padding
    // and moves the rest to a new line; only horizontal spacing is set, so wrapped lines get no
    // extra gap between them.
    FlowRow(
        modifier = Modifier
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        InfoItemAi(
            title = "Servings",
            value = servings,
            icon = Icons.Filled.RoomService
        )
        InfoItemAi(
            title = "Calories",
            value = calories,
            icon = Icons.Filled.LocalFireDepartment
        )
        InfoItemAi(
            title = "Ingredients",
            value = ingredients,
            icon = Icons.Filled.LocalGroceryStore
        )
    }
}

@Composable
fun InfoItemAi(
    title: String,
    value: String,
    icon: ImageVector
) {
    // IntrinsicSize.Max sizes the column to its widest child, so the number row and the title,
    // both filling the width, line up with each other instead of stretching across the whole
    // FlowRow.
    Column(
        modifier = Modifier.width(IntrinsicSize.Max),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and value row is only shown when a number can be extracted
        val valueNumber = CommonHelper.extractNumber(value)
        // When extractNumber returns null, both icon and number are left out and only the title is
        // drawn, so that item is shorter than its neighbours.
        if (valueNumber != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title doubles as the icon's content description for accessibility services.
                Icon(
                    imageVector = icon,
                    contentDescription = title,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                // Shows the extracted text, not the raw value string that was passed in.
                Text(
                    text = valueNumber,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.helvetica)),
                        textAlign = TextAlign.Left
                    )
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InfoFlowRowPreview() {
    // Each value goes through extractNumber, so what the preview shows depends on that result
    // rather than on these literals directly.
    InfoFlowRowAi("4", "25000000000000000", "10")
}
