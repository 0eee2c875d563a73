/*
 * A full-screen placeholder for empty content: an image above a centred message. drawableRes must
 * name an existing drawable resource.
 */
package com.obmelio.recipeappsframe.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R

/** A centred image with a message under it, for an empty list. */
@Composable
fun EmptyDataPlaceholderScreen(@DrawableRes drawableRes: Int, text: String) {
    // Centred both ways, with 32 dp padding keeping long text off the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative, so it has no content description, and it always takes a fixed 160 dp square.
        Image(
            painter = painterResource(drawableRes),
            contentDescription = null,
            modifier = Modifier.size(160.dp)
        )
        // Centre alignment applies to every wrapped line of a long message.
        Text(
            text = text,
            modifier = Modifier.padding(top = 16.dp),
            style = MaterialTheme.typography.titleMedium.copy(
                fontFamily = FontFamily(Font(R.font.helvetica)),
                textAlign = TextAlign.Center
            )
        )
    }
}
