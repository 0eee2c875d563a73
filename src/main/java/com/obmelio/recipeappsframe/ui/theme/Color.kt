/*
 * Two fixed colour constants, kept apart from the theme's colour schemes.
 */
package com.obmelio.recipeappsframe.ui.theme

import androidx.compose.ui.graphics.Color

val BlackMainColor = Color(0xFF1C1B1F)
val BlackSubColor = Color(0xFF49454F)
