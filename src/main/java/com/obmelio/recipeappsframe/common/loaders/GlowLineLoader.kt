/*
 * An indeterminate progress line drawn on a Canvas, with the glow's position driven by an infinite
 * transition.
 */
package com.obmelio.recipeappsframe.common.loaders

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A thin full-width line with a glow running from left to right. */
@Composable
fun GlowLineLoader() {
    val color = MaterialTheme.colorScheme.primary
    // Runs from 0 to 1 each second at constant speed, then jumps back to 0, so the glow restarts
    // at the left edge.
    val progress by rememberInfiniteTransition(label = "glowLine").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
        label = "glowLineProgress"
    )
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
    ) {
        // Example: at 400 px wide and progress 0.5, x is 200 and the glow band runs from 100 to
        // 300. At progress 0, half the band lies off the left edge.
        val x = size.width * progress
        // A faint full-width track drawn under the glow.
        drawRect(color.copy(alpha = 0.2f))
        // The gradient clamps its transparent edge colours beyond the band, so only the half-width
        // glow shows.
        drawRect(
            Brush.horizontalGradient(
                listOf(Color.Transparent, color, Color.Transparent),
                startX = x - size.width / 4,
                endX = x + size.width / 4
            )
        )
    }
}
