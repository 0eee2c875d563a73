/*
 * Defines a fixed light and a fixed dark Material 3 colour scheme, and wraps content in
 * MaterialTheme with the one that matches the system dark-mode setting.
 */
package com.obmelio.recipeappsframe.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the listed roles are set; all other roles keep the defaults of lightColorScheme.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF8D4B2C),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDBCD),
    onPrimaryContainer = Color(0xFF360F00),
    secondary = Color(0xFF77574B),
    onSecondary = Color.White,
    background = Color(0xFFFFF8F6),
    surface = Color(0xFFFFF8F6)
)

/**
 * Sets the same roles as the light scheme, so each themed colour has a counterpart in dark mode.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFFFB597),
    onPrimary = Color(0xFF542104),
    primaryContainer = Color(0xFF703518),
    onPrimaryContainer = Color(0xFFFFDBCD),
    secondary = Color(0xFFE7BEAE),
    onSecondary = Color(0xFF442A20),
    background = Color(0xFF1A110E),
    surface = Color(0xFF1A110E)
)

/** Material 3 light or dark colours, following the system setting. */
@Composable
fun RecipeAppsFrameTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors,
        content = content
    )
}
