/*
 * Renders a full-width banner with a bold title and a button on the left and a rounded, cropped
 * remote image on the right, and calls back to the host when the button is pressed. The image
 * loads asynchronously from imageRes, and the same placeholder drawable is shown both while
 * loading and on failure. A preview composes the banner with fixed sample text.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.R

@Composable
fun FavouriteBanner(
    imageRes: String,
    title: String,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // The background is applied before padding, so the surface colour also fills the 32dp and 24dp
    // inset area. Children are centred vertically unless they override it.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
            )
            .wrapContentHeight()
            .padding(top = 32.dp, bottom = 32.dp, start = 24.dp, end = 24.dp),
    ) {
        // The weights share the width left after padding and the fixed spacer. On a 360dp-wide
        // row, 360 − 48 − 24 = 288dp, so the column gets 172.8dp and the image 115.2dp.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(0.6f)
        ) {
            // Trimming line height at both ends removes the extra leading above the first line and
            // below the last, so the title sits flush with the top of the column.
            Text(
                text = title,
                style = MaterialTheme.typography.displaySmall.copy(
                    fontFamily = FontFamily(Font(R.font.helvetica)),
                    fontWeight = FontWeight.Bold,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Proportional,
                        trim = LineHeightStyle.Trim.Both
                    ),
                    textAlign = TextAlign.Start
                ),
                modifier = Modifier.padding(bottom = 4.dp)
            )

            // The click lambda is passed straight through, and the banner holds no state of its
            // own.
            Button(
                onClick = onButtonClick,
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = 4.dp)
            ) {
                Text(buttonText)
            }
        }
        Spacer(modifier = Modifier.width(24.dp))
        // The image is aligned to the top rather than centred like the row's default, and the
        // title doubles as its content description. With a fixed 150dp height and Crop, the image
        // fills the clipped rounded box whatever its aspect ratio.
        AsyncImage(
            model = imageRes,
            contentDescription = title,
            modifier = Modifier.align(Alignment.Top)
                .weight(0.4f)
                .clip(shape = RoundedCornerShape(16.dp))
                .height(150.dp),
            placeholder = painterResource(R.drawable.placeholder),
            error = painterResource(R.drawable.placeholder),
            contentScale = ContentScale.Crop
        )
    }
}


/**
 * Used only for the preview, wrapped in a default MaterialTheme.
 */
@Preview(showBackground = true)
@Composable
fun FavouriteBannerPreview() {
    MaterialTheme {
        FavouriteBanner(
            imageRes = "",
            title = "Check out your favourited recipes here",
            buttonText = "Favourites",
            onButtonClick = {}
        )
    }
}
