/*
 * Renders one user chat message as an end-aligned bubble in the theme's primary colour with
 * onPrimary text, in a Roboto regular font at semibold weight over the small body style; the
 * preview shows a sample sentence.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R

@Composable
fun UserMessageBubble(message: String) {
    // The arguments run topStart, topEnd, bottomEnd, bottomStart, so only the bottom-end corner is
    // square.
    val bubbleShape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 16.dp)
    val textStyle = MaterialTheme.typography.bodySmall.copy(
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        fontWeight = FontWeight.SemiBold,
    )

    // Full width plus a 40dp start inset pushes short messages to the end edge and wraps long ones
    // 40dp short of the start side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 40.dp, end = 0.dp, top = 8.dp, bottom = 8.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Clip and background come before the padding, so the colour fills the 16dp by 10dp inset
        // around the text.
        Text(
            text = message,
            modifier = Modifier
                .clip(bubbleShape)
                .background(MaterialTheme.colorScheme.primary)
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .align(Alignment.CenterEnd)
                .wrapContentWidth(Alignment.End),
            color = MaterialTheme.colorScheme.onPrimary,
            style = textStyle
        )
    }
}

@Preview
@Composable
fun UserMessageBubblePreview() {
    UserMessageBubble("Hello, how can I assist you today?")
}
