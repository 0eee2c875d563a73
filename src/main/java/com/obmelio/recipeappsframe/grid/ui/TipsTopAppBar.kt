/*
 * Draws the tips screen's Material 3 top bar. The title uses the bundled helvetica font, and a
 * back arrow hands the press to the host activity's OnBackPressedDispatcher, so Back here behaves
 * like the system Back.
 */
package com.obmelio.recipeappsframe.grid.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.R

/** The tips screen's top bar: back and the title "Tips". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TipsTopAppBar() {
    // The context is read here, during composition, because the click lambda below runs outside
    // composition. The cast to BaseActivity requires the bar to be hosted in a BaseActivity; any
    // other context throws ClassCastException on tap.
    val context = LocalContext.current
    TopAppBar(
        title = {
            Text(
                text = "Tips",
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
        },
        navigationIcon = {
            IconButton(onClick = { (context as BaseActivity).onBackPressedDispatcher.onBackPressed() }) {
                // The content description lets accessibility services announce the button as Back.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
    )
}
