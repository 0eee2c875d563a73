/*
 * Shows a recipe's instructions one step at a time, with a top bar and banner that slide in after
 * a short delay and slide out before the screen closes. StartCookingPage owns all the state: the
 * current step index, whether the bars are shown, and an exit guard. StartCookingPageContent only
 * reads the index it is given and reports next and previous presses back up. Each step change is
 * passed as a callback to AdManager.attemptAdDisplay. Closing always hides the bars first, waits
 * 500 ms for the animation, then calls onDismiss.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.admob.data.AdManager
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.grid.sampleRecipe

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts the cooking screen. The step index and the bar visibility use rememberSaveable, so they
 * survive configuration changes. The exit guard uses plain remember.
 */
@Composable
fun StartCookingPage(
    onDismiss: () -> Unit,
    recipe: Recipe
) {
    // Index into recipe.recipeInstructions. The step callbacks below keep it between 0 and size -
    // 1.
    val stepIndex = rememberSaveable { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    // Starts false so the bars and the content can animate in once the 500 ms delay ends.
    val areBarsVisible = rememberSaveable { mutableStateOf(false) }
    // Set by the first exit, so a second press during its 500 ms wait does not dismiss again.
    val isExiting = remember { mutableStateOf(false) }

    // With the Unit key this runs each time the page enters composition, including after
    // recreation. Each run waits 500 ms and then shows the bars.
    LaunchedEffect(Unit) {
        delay(500)
        areBarsVisible.value = true
    }

    // Hide the bars, let the exit animation run, then dismiss
    BackHandler {
        // Only the first back press starts the exit. Later presses return at once.
        if (isExiting.value) return@BackHandler
        isExiting.value = true
        coroutineScope.launch {
            // Hiding the bars starts both the top bar slide-out and the content fade-out. The 500
            // ms delay matches the content's tween(500), so the fade can finish before the page is
            // dismissed.
            areBarsVisible.value = false
            delay(500)
            // onDismiss runs on the main dispatcher once the delay is over.
            withContext(Dispatchers.Main) {
                onDismiss()
            }
        }
    }

    Scaffold(
        topBar = {
            TopBar(
                onDismiss = {
                    if (isExiting.value) return@TopBar
                    isExiting.value = true
                    coroutineScope.launch {
                        // The close button follows the same sequence as the back handler and
                        // shares the same isExiting guard, so pressing both still dismisses only
                        // once.
                        areBarsVisible.value = false
                        delay(500)
                        withContext(Dispatchers.Main) {
                            onDismiss()
                        }
                    }
                },
                visible = areBarsVisible.value
            )
        }
    ) { paddingValues ->
        AnimatedVisibility(
            visible = areBarsVisible.value,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500))
        ) {
            // The step content fades with the same flag as the bars. On entry it therefore appears
            // only after the initial 500 ms delay.
            Box(
                modifier = Modifier.padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // The callbacks cast this context to BaseActivity, so the page must be hosted in
                // one or the cast throws.
                val context = LocalContext.current
                StartCookingPageContent(
                    recipe = recipe,
                    stepIndex = stepIndex.intValue,
                    onNextStep = {
                        AdManager.attemptAdDisplay(context as BaseActivity) {
                            // The step advances only if the ad call invokes this callback. For 5
                            // instructions, index 4 stays at 4.
                            if (stepIndex.intValue < recipe.recipeInstructions.size - 1) {
                                stepIndex.intValue++
                            }
                        }
                    },
                    onPreviousStep = {
                        AdManager.attemptAdDisplay(context as BaseActivity) {
                            // Index 0 stays at 0, so the index never goes negative.
                            if (stepIndex.intValue > 0) {
                                stepIndex.intValue--
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Top app bar with a close button and a banner ad beneath it. Both slide in and out together as
 * one block.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(onDismiss: () -> Unit, visible: Boolean = true) {
    // The offset lambdas use minus the block's full height, so it enters from above the screen and
    // leaves upward.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(initialOffsetY = { -it }),
        exit = slideOutVertically(targetOffsetY = { -it })
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CenterAlignedTopAppBar(
                title = { Text(text = "Cooking") },
                navigationIcon = {
                    IconButton(onClick = onDismiss) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close Button"
                        )
                    }
                }
            )
            // The banner sits inside the same animated column, so it appears and disappears along
            // with the app bar.
            BannerAd()
        }
    }
}

@Composable
fun StartCookingPageContent(
    recipe: Recipe,
    stepIndex: Int,
    onNextStep: () -> Unit,
    onPreviousStep: () -> Unit
) {
    // Precondition: stepIndex must be a valid index into recipeInstructions. An out-of-range
    // index, or an empty list, makes this lookup throw.
    val totalSteps = recipe.recipeInstructions.size
    val currentStep = recipe.recipeInstructions[stepIndex]

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The counter is one-based. For example, index 2 of 7 shows "STEP 3 OF 7".
        Text(
            text = "Step ${stepIndex + 1} of $totalSteps".uppercase(Locale.ROOT),
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium.copy(
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        Spacer(modifier = Modifier.height(4.dp))
        // Weight 1f gives this box all the height left between the dividers, so the step text is
        // centred in that space.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = currentStep.step,
                modifier = Modifier.wrapContentHeight(),
                textAlign = TextAlign.Left,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.font.roboto_thin))
                )
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The previous button is shown only after the first step.
            AnimatedVisibility(
                visible = stepIndex > 0,
                enter = fadeIn() + slideInHorizontally(),
                exit = fadeOut() + slideOutHorizontally()
            ) {
                Button(onClick = onPreviousStep) {
                    Icon(
                        imageVector = Icons.Default.ArrowBackIosNew,
                        contentDescription = "Previous Step"
                    )
                }
            }
            // The flexible spacer keeps the next button pinned to the right even while the
            // previous button is hidden.
            Spacer(modifier = Modifier.weight(1f))
            // The next button is hidden on the last step. With a single instruction, neither
            // button is shown.
            AnimatedVisibility(
                visible = stepIndex < totalSteps - 1,
                enter = fadeIn() + slideInHorizontally(),
                exit = fadeOut() + slideOutHorizontally()
            ) {
                Button(onClick = onNextStep) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                        contentDescription = "Next Step"
                    )
                }
            }
        }
    }
}

/**
 * Renders only the content part with sampleRecipe at its first step, using no-op callbacks and no
 * bars or state.
 */
@Composable
fun PreviewStartCooking(){
    val recipe = sampleRecipe
    StartCookingPageContent(
        recipe = recipe,
        stepIndex = 0,
        onNextStep = {},
        onPreviousStep = {}
    )
}
