/*
 * Two building blocks for settings lists: a bold section heading in the theme's primary colour,
 * and a full-width row that shows a title over a muted subtitle and calls onClick when tapped.
 * Both take their colours and type styles from MaterialTheme, so they follow the active colour
 * scheme.
 */
package com.obmelio.recipeappsframe.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
fun PreferenceTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall.copy(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        )
    )
}

@Composable
fun PreferenceTitleSubtitle(title: String, subTitle: String, onClick: () -> Unit) {
    // clickable comes before padding, so the tap target and the ripple cover the padded area and
    // not just the two texts.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily(Font(R.font.helvetica)))
        )
        Text(
            text = subTitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily(Font(R.font.helvetica)))
        )
    }
}
