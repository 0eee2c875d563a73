/*
 * Multipreview annotations: one renders a composable in light and dark mode, the other at 360dp
 * width.
 */
package com.obmelio.recipeappsframe.homecompose.ui.ai.ui

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class LightDarkPreview

@Preview(name = "360dp", widthDp = 360)
annotation class Sw360Dp
