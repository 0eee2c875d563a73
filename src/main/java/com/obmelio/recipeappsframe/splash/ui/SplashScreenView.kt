/*
 * Shows a splash screen that fades in over a background and lays itself out by orientation. In
 * portrait, it also shrinks an image from an enlarged scale. The alpha and scale Animatables and
 * the image-visibility flag are hoisted parameters: the defaults remember local state, but a
 * caller can pass its own to drive or read them. Portrait stacks the image, top text and a
 * bottom-anchored button in one Box. Landscape splits the width between the image and a column
 * holding the text and the button.
 */
package com.obmelio.recipeappsframe.splash.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import kotlinx.coroutines.launch

@Composable
internal fun SplashScreenView(
    isPortrait: Boolean,
    isImageVisible: Boolean = false,
    alpha: Animatable<Float, AnimationVector1D> = remember { Animatable(0f) },
    scale: Animatable<Float, AnimationVector1D> = remember { Animatable(1.5f) },
    onImageVisibleChange: (Boolean) -> Unit = {},
    onClick: () -> Unit = {}
) {

    // Keyed on Unit, so this runs once when the view enters composition and does not restart if
    // isPortrait later changes. It reports the image as visible before any animation starts.
    LaunchedEffect(Unit) {
        onImageVisibleChange(true)
        // The fade runs in a child coroutine so it proceeds alongside the scale animation. Without
        // launch, the 1500 ms scale would only begin after the 3000 ms fade had finished.
        launch { alpha.animateTo(1f, animationSpec = tween(durationMillis = 3000)) }
        // Only the portrait layout passes scale to its image, so landscape skips this animation
        // and scale stays at its starting value.
        if (isPortrait)
            scale.animateTo(1f, animationSpec = tween(durationMillis = 1500))
    }

    if (isPortrait) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(alpha.value)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Reading scale.value here recomposes on every animation frame. With the defaults, the
            // image goes from 1.5 to 1 over 1500 ms, reaching about 1.25 halfway through.
            SplashImage(
                modifier = Modifier.fillMaxSize(),
                isVisible = isImageVisible,
                scale = scale.value
            )
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SplashAdaptiveText(true)
            }
            // The two paddings add up, giving 16 dp on the top and sides and 48 dp at the bottom,
            // plus the system bar insets. fillMaxWidth then grows the button only up to the 320 dp
            // cap.
            CommonButton(
                onClick = onClick,
                modifier = Modifier
                    .padding(16.dp)
                    .padding(bottom = 32.dp)
                    .systemBarsPadding()
                    .align(Alignment.BottomCenter)
                    .widthIn(max = 320.dp)
                    .fillMaxWidth()
            )
        }
    } else {
        Box(
            modifier = Modifier
                .alpha(alpha.value)
                .background(MaterialTheme.colorScheme.background)
                .fillMaxSize(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .alpha(alpha.value)
                    .padding(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Equal weights give the image and the text column half each of the row width that
                // remains after padding.
                SplashImage(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .clip(MaterialTheme.shapes.large),
                    contentScale = ContentScale.Crop,
                    isVisible = isImageVisible
                )
                // SpaceEvenly puts equal gaps above, between and below the text and the button
                // within the full height.
                Column (
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .padding(start = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.Start
                ) {
                    SplashAdaptiveText(false)
                    CommonButton(
                        onClick = onClick,
                        modifier = Modifier
                            .padding(16.dp)
                            .systemBarsPadding()
                            .align(Alignment.CenterHorizontally)
                            .widthIn(max = 320.dp)
                            .fillMaxWidth(),
                    )
                }
            }
        }
    }
}

@Preview(name = "SplashScreenView Portrait")
@Composable
fun PortraitCombinedPreview() {
    RecipeAppsFrameTheme { }
}

@Preview(name = "SplashScreenView Landscape", device = "spec:width=411dp,height=891dp,orientation=landscape")
@Composable
fun LandscapeCombinedPreview() {
    RecipeAppsFrameTheme { }
}
