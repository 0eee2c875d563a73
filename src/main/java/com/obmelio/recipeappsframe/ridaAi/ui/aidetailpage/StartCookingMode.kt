/*
 * Shows a recipe's instructions one at a time in a full-screen cooking mode. StartCookingPageAi
 * owns the current step index and a single visibility flag, and passes the index plus next and
 * previous callbacks down to StartCookingPageContentAi, which draws the step counter, the
 * instruction text and the navigation buttons. The top bar and body appear 500 ms after the screen
 * is first composed. Both exit paths, the system back gesture and the top-bar arrow, hide them
 * first and call onDismiss 500 ms later. The preview renders only the content composable, with
 * sample data.
 */
package com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage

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
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.ridaAi.data.Nutrition
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Both the top bar and the body are driven by areBarsVisible, so one flag controls every enter and
 * exit animation on the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StartCookingPageAi(recipe: RecipeResponse, onDismiss: () -> Unit) {

    // This is a zero-based index into recipe.recipeInstructions. It is saved across configuration
    // changes, and the callbacks below keep it within 0 until size - 1.
    var currentStepIndex by rememberSaveable { mutableIntStateOf(0) }
    // It starts false so that nothing is visible on the first frame. The delayed effect below then
    // flips it, which plays the slide and fade enter animations.
    var areBarsVisible by rememberSaveable { mutableStateOf(false) }
    // Set by the first exit, so a second press during its 500 ms wait does not dismiss again.
    var isExiting by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        delay(500)
        areBarsVisible = true
    }
    // This intercepts system back while the screen is composed. Hiding the bars first and waiting
    // 500 ms, the same length as the content fade tween, lets the exit animation finish before
    // onDismiss removes the screen.
    BackHandler {
        if (isExiting) return@BackHandler
        isExiting = true
        coroutineScope.launch {
            areBarsVisible = false
            delay(500)
            onDismiss()
        }
    }
    // The offset lambdas use the bar's full height, negated, so it slides in from above the screen
    // and leaves upward.
    Scaffold(topBar = {
        AnimatedVisibility(
            visible = areBarsVisible,
            enter = slideInVertically(initialOffsetY = { -it }),
            exit = slideOutVertically(targetOffsetY = { -it })
        ) {
            CenterAlignedTopAppBar(title = {
                Text(
                    "Cooking Mode", style = MaterialTheme.typography.headlineSmall.copy(
                        fontFamily = FontFamily(
                            Font(
                                R.font.helvetica
                            )
                        ), fontWeight = FontWeight.Normal
                    )
                )
            }, navigationIcon = {
                IconButton(onClick = {
                    if (isExiting) return@IconButton
                    isExiting = true
                    coroutineScope.launch {
                        // This mirrors the BackHandler sequence, so the arrow and system back both
                        // animate out before dismissing.
                        areBarsVisible = false
                        delay(500)
                        onDismiss()
                    }
                }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Back Button")
                }

            })
        }
    }, content = { paddingValues ->
        AnimatedVisibility(
            visible = areBarsVisible,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500))
        ) {
            // Applying the scaffold's paddingValues keeps the step content from being drawn under
            // the top bar.
            Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.TopStart) {
                // Both callbacks clamp the index even though the buttons are also hidden at the
                // ends. With two instructions, Next at index 1 leaves it at 1, and Previous at 0
                // leaves it at 0.
                StartCookingPageContentAi(recipe = recipe,
                    stepIndex = currentStepIndex,
                    onNextStep = {
                        if (currentStepIndex < recipe.recipeInstructions.size - 1) currentStepIndex += 1
                    },
                    onPreviousStep = {
                        if (currentStepIndex > 0) currentStepIndex -= 1
                    })
            }
        }
    })
}

@Composable
fun StartCookingPageContentAi(
    recipe: RecipeResponse, stepIndex: Int, onNextStep: () -> Unit, onPreviousStep: () -> Unit
) {
    // The step count is read from the list each time, so it always matches the instructions
    // actually passed in.
    val totalSteps = recipe.recipeInstructions.size
    // stepIndex must be a valid index; an empty instruction list makes this lookup throw even at
    // index 0.
    val instruction = recipe.recipeInstructions[stepIndex]
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The label is one-based for display, so index 0 of a two-step recipe shows "STEP 1 OF 2".
        Text(
            text = "Step ${stepIndex + 1} of $totalSteps".uppercase(),
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            style = MaterialTheme.typography.labelMedium.copy(
                color = MaterialTheme.colorScheme.primary,
                fontFamily = FontFamily(Font(R.font.helvetica)),
                fontWeight = FontWeight.Normal
            ),
            textAlign = TextAlign.Center
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        Spacer(modifier = Modifier.height(4.dp))

        // weight(1f) gives this box all the height left between the header and the button row.
        // That centres the instruction vertically and keeps the buttons pinned to the bottom
        // whatever the text length.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = instruction,
                modifier = Modifier.wrapContentHeight(),
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontFamily = FontFamily(Font(R.font.roboto_thin)),
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Left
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
            // Previous appears only after the first step and Next only before the last step, so a
            // one-step recipe shows neither button.
            AnimatedVisibility(
                visible = stepIndex > 0,
                enter = fadeIn() + slideInHorizontally(),
                exit = fadeOut() + slideOutHorizontally()
            ) {
                Button(onClick = onPreviousStep) {
                    Text("Previous")
                }
            }
            // This flexible spacer keeps Next on the right edge even while Previous is hidden.
            Spacer(modifier = Modifier.weight(1f))
            AnimatedVisibility(
                visible = stepIndex < totalSteps - 1,
                enter = fadeIn() + slideInHorizontally(),
                exit = fadeOut() + slideOutHorizontally()
            ) {
                Button(onClick = onNextStep) {
                    Text("Next")
                }
            }
        }
    }
}


/**
 * With two instructions at index 0, the preview shows the first step with only the Next button.
 */
@Preview(showBackground = true)
@Composable
fun PreviewStartCooking() {
    val nutrition =
        Nutrition("250 kcal", "30g", "20mg", "10g", "2g", "5g", "3g", "150mg", "20g")
    val ingredients = listOf("1 cup flour", "2 eggs", "1/2 cup sugar")
    val recipeInstructions = listOf("Mix ingredients", "Bake at 180\u00b0C for 25 minutes")
    val ingredientNames = listOf("Flour", "Eggs", "Sugar")
    val recipe = RecipeResponse(
        "John Doe",
        "jsonName",
        "Dessert",
        "30 mins",
        "1",
        "https://via.placeholder.com/150",
        "localImage",
        "sweet, easy",
        "Sample Cake",
        nutrition,
        "10 mins",
        "Dessert",
        ingredientNames,
        ingredients,
        recipeInstructions,
        "1 cake",
        "40 mins"
    )
    // The no-op callbacks mean the buttons in the preview do not change the step.
    StartCookingPageContentAi(recipe, 0, {}, {})
}
