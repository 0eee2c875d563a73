/*
 * Draws a full-width promotional strip for premium plans and reports taps through the caller's
 * onClick callback. MegaOfferBanner places a primary-coloured Row with an icon, a spacer and a
 * two-line message inside a 65dp Box. The preview wraps the banner in MaterialTheme and passes a
 * no-op click handler.
 */
package com.obmelio.recipeappsframe.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R

/**
 * The caller's modifier comes first in the chain, so its settings wrap outside the fixed width,
 * click handling and height added here.
 */
@Composable
fun MegaOfferBanner(
    modifier: Modifier = Modifier,
    onClick : () -> Unit
) {
    // The tap target is the full-width 65dp Box, so taps beside the content still trigger onClick.
    Box(
        modifier = modifier.fillMaxWidth()
            .clickable { onClick() }
            .height(65.dp),
        contentAlignment = Alignment.Center
    ) {
        // The background is declared before fillMaxSize but still covers the whole 65dp area, so
        // the strip has no uncoloured edges.
        Row(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.primary)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it with the
            // current content colour.
            Icon(
                painter = painterResource(R.drawable.premium_top_bar),
                contentDescription = "Offer Icon",
                modifier = Modifier.size(32.dp),
                tint = Color.Unspecified
            )
            Spacer(Modifier.width(16.dp))
            // The newline splits the message into two lines, and TextAlign.Start left-aligns both
            // lines inside the centred Row.
            Text(
                text = "Mega Offer Sale on Premium Plans\nCheck our subscription in settings",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.helvetica)),
                    textAlign = TextAlign.Start
                )
            )
        }
    }
}

@Preview
@Composable
fun MegaOfferBannerPreview() {
    // MaterialTheme supplies the colour scheme and typography that the banner reads.
    MaterialTheme {
        // The click handler is empty because a preview has nothing to react to.
        MegaOfferBanner(onClick = {
        })
    }
}
