/*
 * The animated brush shared by the shimmer placeholders.
 */
package com.obmelio.recipeappsframe.common.shimmers

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

object ShimmerEffect {
    /** A diagonal highlight that sweeps across the placeholders every 1.2 s. */
    @Composable
    fun brush(): Brush {
        // surfaceVariant at two alphas: edges at 0.6 and a lighter 0.2 streak in the middle.
        val base = MaterialTheme.colorScheme.surfaceVariant
        val colors = listOf(base.copy(alpha = 0.6f), base.copy(alpha = 0.2f), base.copy(alpha = 0.6f))
        // Each call creates its own transition, moving from 0 to 1000 px in 1.2 s and then
        // restarting.
        val offset by rememberInfiniteTransition(label = "shimmer").animateFloat(
            initialValue = 0f,
            targetValue = 1000f,
            animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
            label = "shimmerOffset"
        )
        // The gradient spans 500 px on each axis, ending at (offset, offset); beyond both ends it
        // clamps to the 0.6 colour, so only the streak appears to move. At offset 600 it runs from
        // (100, 100) to (600, 600).
        return Brush.linearGradient(colors, start = Offset(offset - 500f, offset - 500f), end = Offset(offset, offset))
    }
}
