/*
 * Draws the top bar of the assistant chat screen: a back arrow, a chef avatar and the assistant
 * title, laid out in one horizontal row. Its only input is the back callback, which defaults to an
 * empty lambda, so the header renders and taps do nothing when no handler is passed, as in the
 * preview.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R

@Composable
fun ChatHeader(onBackClick: () -> Unit = {}) {
    // Children are placed from the start edge and centred vertically, with 8dp above and below, so
    // the row's height is its tallest child plus 16dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping before clickable makes the touch ripple follow the extraLarge shape instead of
        // a square around the arrow.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "AI Response",
            modifier = Modifier
                .clip(MaterialTheme.shapes.extraLarge)
                .clickable(onClick = onBackClick)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // align(Alignment.Bottom) overrides the row's centred alignment for this image only; size
        // comes after clip, so the clip shape is drawn over the final 40dp bounds.
        Image(
            painter = painterResource(id = R.drawable.chef_icon),
            contentDescription = "AI Response",
            modifier = Modifier
                .align(Alignment.Bottom)
                .clip(MaterialTheme.shapes.extraLarge)
                .size(40.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))
        // copy keeps the size and line height of the theme's titleMedium and replaces only the
        // weight and the family, which is loaded from a bundled font resource.
        Text(
            text = stringResource(R.string.assistant_header),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
    }
}

/**
 * Renders the header with its default callback on a plain background.
 */
@Preview(showBackground = true)
@Composable
fun ChatHeaderPreview() {
    ChatHeader()
}
