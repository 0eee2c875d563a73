/*
 * Draws one ingredient as a full-width text row whose background colour alternates with its index,
 * so rows stacked with consecutive indices form a striped list.
 */
package com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R

@Composable
fun IngredientItemDetailAi(
    ingredient: String,
    index: Int
) {
    Text(
        text = ingredient,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = if (index % 2 == 0) {
                    MaterialTheme.colorScheme.surfaceContainer
                } else {
                    MaterialTheme.colorScheme.surfaceContainerHighest
                }
            )
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 16.dp)
            .clickable(onClick = {}),
        style = MaterialTheme.typography.bodyMedium.copy(
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        ),
    )
}
