/*
 * Holds shared detail helpers: a chat button outlined with a theme gradient, and a string
 * extension that adds a unit to a bare number. The extension trims the value before adding the
 * unit, so " 200 " gives "200 kcal". A blank string, or one with any letter such as "200g", comes
 * back unchanged.
 */
package com.obmelio.recipeappsframe.detail

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R

/** The "Let's chat" button with a gradient outline. */
@Composable
fun GradientOutlineButton(onClick: () -> Unit) {
    // The border brush runs from the theme's primary colour to its tertiary colour, so the outline
    // follows the active colour scheme rather than fixed colours.
    OutlinedButton(
        onClick = onClick,
        shape = MaterialTheme.shapes.extraLarge,
        border = BorderStroke(
            2.dp,
            Brush.linearGradient(listOf(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.tertiary))
        )
    ) {
        // The label is fixed text. Only the onClick lambda varies between callers.
        Text(
            "Let's chat",
            style = MaterialTheme.typography.titleMedium.copy(
                fontFamily = FontFamily(Font(R.font.helvetica)),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/** Appends the unit to a bare number ("200" -> "200 kcal"); a value with any letter is kept. */
fun String.withUnitIfMissing(unit: String): String =
    if (isBlank() || any { it.isLetter() }) this else "${trim()} $unit"
