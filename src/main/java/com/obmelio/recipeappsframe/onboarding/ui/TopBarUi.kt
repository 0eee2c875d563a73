/*
 * Draws the onboarding top bar: a title row with an optional Skip action and, beneath it, a
 * segmented progress bar. TopBarUi picks its text color from the stored onboarding status and
 * hands the step numbers to ProgressIndicator. ProgressIndicator draws one rounded 4dp bar per
 * step and animates each bar's color and width as currentStep changes. Tapping Skip runs the
 * caller's saveOnboardSkip callback first, then navigateToHome with the passed context.
 */
package com.obmelio.recipeappsframe.onboarding.ui

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper

@Composable
fun TopBarUi(currentStep: Int, totalSteps: Int, saveOnboardSkip: () -> Unit, context: Context) {
    // The status is read through LocalContext.current rather than the context parameter, and it is
    // read again on every recomposition.
    val onBoardStatus = PreferencesHelper.getOnBoardStatus(context = LocalContext.current)
    // When the status is true the text uses the theme's onSurface color; otherwise it uses white
    // at 80% opacity.
    val color = if (onBoardStatus) {
        MaterialTheme.colorScheme.onSurface
    } else {
        Color.White.copy(alpha = 0.8f)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .systemBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title, the spacer and Skip each carry weight 1f. With Skip shown they split the
            // row into thirds; without it the title and spacer take half each.
            Text(
                "Let's Start..",
                modifier = Modifier.weight(1f),
                color = color,
                style = MaterialTheme.typography.titleMedium,

                )
            Spacer(modifier = Modifier
                .width(16.dp)
                .weight(1f))
            // Skip is only offered on the first steps
            if (currentStep <= 1) {
                // The click first calls saveOnboardSkip and only then navigates home.
                Text(
                    "Skip",
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = {
                            saveOnboardSkip()
                            navigateToHome(context)
                        })
                        .align(Alignment.CenterVertically),
                    color = color,
                    textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.bodyMedium

                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .padding(bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            ProgressIndicator(currentStep = currentStep, totalSteps = totalSteps)
        }
    }
}

@Composable
fun ProgressIndicator(currentStep: Int, totalSteps: Int) {
    // A totalSteps of zero or less gives an empty list, so no bars are drawn.
    val steps = remember(currentStep, totalSteps) { (0 until totalSteps).toList() }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        for (step in steps) {
            val color by animateColorAsState(
                targetValue = if (step < currentStep) {
                    Color.White // White for completed steps
                } else {
                    Color.White.copy(alpha = .5f) // Translucent white for the remaining steps
                },
                label = ""
            )
            // Completed bars get twice the weight of remaining ones. For currentStep 2 of 4, the
            // weights are 1, 1, 0.5 and 0.5, so the bars take 1/3, 1/3, 1/6 and 1/6 of the width
            // left after the three 4dp gaps.
            val weight by animateFloatAsState(
                targetValue = if (step < currentStep) 1.0f else 0.5f,
                label = ""
            )
            Surface( // Use Surface for background and shape
                modifier = Modifier
                    .weight(weight = weight)
                    .clip(RoundedCornerShape(16.dp))
                    .height(4.dp),
                color = color, // Set background color based on step
                content = {} // No content; the Surface only draws the bar
            )
        }
    }
}

@Preview
@Composable
fun ProgressIndicatorPreview() {
    // This preview shows two completed steps out of four.
    ProgressIndicator(2, 4)
}

@Preview
@Composable
fun TopBarUiPreview() {
    // Step 1 is used so that the Skip link is visible in the preview.
    TopBarUi(
        currentStep = 1,
        totalSteps = 4,
        saveOnboardSkip = {},
        context = LocalContext.current
    )
}
