/*
 * Renders the welcome screen for the Rida assistant. RidaWelcomePage owns a short intro animation
 * and passes its state to one of three layouts, chosen by CommonHelper.getDeviceType(). After a
 * 500 ms pause the whole layout fades in over 1000 ms, while a greeting types itself at one
 * character every 100 ms. Each layout arranges an image, the greeting, wrapping CakeItem chips
 * built from recipeSuggestions, and a GradientOutlineButton. The button and every chip open
 * RidaAiActivity, but only a chip puts its own text into the intent under "EXTRA_KEY".
 */
package com.obmelio.recipeappsframe.homecompose.ui.ai.ui

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.detail.GradientOutlineButton
import com.obmelio.recipeappsframe.recipeSuggestions
import com.obmelio.recipeappsframe.ridaAi.RidaAiActivity
import kotlinx.coroutines.delay

/**
 * Function to build Rida Welcome UI
 * @param paddingValues Padding value
 */
@Composable
fun RidaWelcomePage(
    paddingValues: PaddingValues
) {
    // Both values use rememberSaveable, so they are saved as a plain Boolean and String across
    // configuration changes. isImageVisible gates the fade-in of the whole layout, and
    // displayedText holds the growing prefix of fullText.
    var isImageVisible by rememberSaveable { mutableStateOf(false) }
    var displayedText by rememberSaveable { mutableStateOf("") }
    // The trailing space is part of the text, so it is the last character typed. The 43 characters
    // at 100 ms each take about 4.3 s after the initial 500 ms pause.
    val fullText = "Hi, my name is Rida. I am here to help you "
    val context = LocalContext.current
    // In a preview there is no effect loop worth waiting for, so the else branch below uses this
    // flag to show the final state at once.
    val inspectionMode = LocalInspectionMode.current

    if (!inspectionMode) {
        // The key is a constant string, so the coroutine starts when the page enters composition.
        // Recompositions caused by its own state writes do not restart it, and it is cancelled if
        // the page leaves composition.
        LaunchedEffect(fullText) {
            delay(500) // Initial delay before starting the animation
            // Visibility flips before any text is typed, so the 1000 ms fade-in overlaps with the
            // first characters appearing.
            isImageVisible = true

            for (i in fullText.indices) {
                // The substring end is exclusive, so i + 1 includes the character at i. For i = 0
                // this shows "H", and the last pass (i = 42) shows all of fullText.
                displayedText = fullText.substring(0, i + 1)
                delay(100) // Delay between each character
            }
        }
    } else {
        // Writes the final values directly during composition, so a static preview renders the
        // full image and greeting without waiting on any delay.
        isImageVisible = true
        displayedText = fullText
    }
    // Every branch passes the same text, visibility, padding, suggestions and click lambda. They
    // differ in the layout composable and in the image height, which is the screen height in dp
    // divided using integer division.
    when (CommonHelper.getDeviceType()) {
        DeviceType.PHONE_PORTRAIT -> {
            // For an 800 dp tall screen, itemHeight is 800 / 3 = 266 dp, because the remainder is
            // dropped.
            MobilePortrait(
                itemHeight = CommonHelper.getScreenHeightInDp() / 3,
                columns = 1,
                rows = 2,
                displayedText = displayedText,
                isImageVisible = isImageVisible,
                paddingValues = paddingValues,
                suggestions = recipeSuggestions,
                onClickListener = {
                    context.startActivity(Intent(context, RidaAiActivity::class.java))
                }
            )
        }

        // Uses the same height rule as phone portrait, but this layout puts the image and greeting
        // side by side.
        DeviceType.TABLET_PORTRAIT -> {
            TabPortrait(
                itemHeight = CommonHelper.getScreenHeightInDp() / 3,
                columns = 2,
                rows = 2,
                displayedText = displayedText,
                isImageVisible = isImageVisible,
                paddingValues = paddingValues,
                suggestions = recipeSuggestions,
                onClickListener = {
                    context.startActivity(Intent(context, RidaAiActivity::class.java))
                }
            )
        }

        // Splits the screen into an image half and a content half, so a smaller divisor is used
        // than in the portrait branches.
        DeviceType.TABLET_LANDSCAPE -> {
            TabLandscape(
                itemHeight = CommonHelper.getScreenHeightInDp() / 5,
                columns = 2,
                rows = 3,
                displayedText = displayedText,
                isImageVisible = isImageVisible,
                paddingValues = paddingValues,
                suggestions = recipeSuggestions,
                onClickListener = {
                    context.startActivity(Intent(context, RidaAiActivity::class.java))
                }
            )
        }
    }
}

/**
 * Phone layout: a single column with the image on top at itemHeight dp, then the greeting, the
 * chips, and the button at the bottom. The opt-in is required by FlowRow. The columns and rows
 * arguments are accepted alongside the others but are not read in this body.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MobilePortrait(
    itemHeight: Int,
    columns: Int,
    rows: Int,
    displayedText: String,
    isImageVisible: Boolean,
    paddingValues: PaddingValues,
    suggestions: List<String>,
    onClickListener: () -> Unit,
) {
    // Nothing is drawn until isImageVisible turns true; then the page fades in from alpha 0 over
    // 1000 ms. Later changes to displayedText only recompose the text inside and do not repeat the
    // fade.
    AnimatedVisibility(
        visible = isImageVisible,
        enter = fadeIn(animationSpec = tween(durationMillis = 1000), initialAlpha = 0f)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Animated Image
            AsyncImage(
                model = R.drawable.rida_cooking,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight.dp)
                    .clip(MaterialTheme.shapes.medium),
                contentScale = ContentScale.FillWidth
            )
            // The greeting below keeps minLines = 2, so its height is reserved while it is still
            // being typed. This keeps the chips and button from shifting as characters arrive.
            Spacer(Modifier.height(8.dp))

            // Animated Text
            Text(
                text = displayedText,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.Bold,
                ),
                textAlign = TextAlign.Center,
                minLines = 2
            )
            // weight(1f) gives this column all the height left after the image, text and button.
            // That keeps the button pushed to the bottom of the screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Chips wrap onto new lines when a line is full, with 8 dp gaps in both
                // directions. An empty suggestions list leaves this area blank but still takes the
                // weighted space.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    suggestions.forEach { CakeItem(it) }
                }
            }
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(16.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Calls the caller's lambda, which opens RidaAiActivity without any suggestion
                // text.
                GradientOutlineButton(onClick = {
                    onClickListener()
                })
            }
        }
    }
}

/**
 * Tablet portrait layout: it has the same parts as the phone layout, but the image and greeting
 * share a Row above the chips and button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TabPortrait(
    itemHeight: Int,
    columns: Int,
    rows: Int,
    displayedText: String,
    isImageVisible: Boolean,
    paddingValues: PaddingValues,
    suggestions: List<String>,
    onClickListener: () -> Unit,
) {
    AnimatedVisibility(
        visible = isImageVisible,
        enter = fadeIn(animationSpec = tween(durationMillis = 1000), initialAlpha = 0f)
    ) {
        Column(
            modifier = Modifier
                .padding(paddingValues = paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Animated Image
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both the image and the text carry weight(1f) in this Row, so each takes half of
                // the available width.
                AsyncImage(
                    model = R.drawable.rida_cooking,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(itemHeight.dp)
                        .clip(MaterialTheme.shapes.medium),
                    contentScale = ContentScale.FillWidth
                )

                // Animated Text
                Text(
                    text = displayedText,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxWidth()
                        .weight(1f)
                        .wrapContentHeight(),
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center,
                    minLines = 2
                )
            }
            // verticalArrangement Center places the chips in the middle of the height that
            // weight(1f) gives this column, rather than at its top.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    suggestions.forEach { CakeItem(it) }
                }
            }
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(16.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Calls the caller's lambda, which opens RidaAiActivity with no extra, just as on
                // phones.
                GradientOutlineButton(onClick = {
                    onClickListener()
                })
            }
        }
    }
}

/**
 * Tablet landscape layout: the image fills the left half at the natural height from FillWidth,
 * with no fixed height applied. The greeting, chips and button are stacked in the right half.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TabLandscape(
    itemHeight: Int,
    columns: Int,
    rows: Int,
    displayedText: String,
    isImageVisible: Boolean,
    paddingValues: PaddingValues,
    suggestions: List<String>,
    onClickListener: () -> Unit,
) {
    AnimatedVisibility(
        visible = isImageVisible,
        enter = fadeIn(animationSpec = tween(durationMillis = 1000), initialAlpha = 0f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Animated Image
            AsyncImage(
                model = R.drawable.rida_cooking,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(MaterialTheme.shapes.medium),
                contentScale = ContentScale.FillWidth
            )

            // fillMaxSize plus weight(1f) gives this column the right half at full height. That
            // full height lets the inner weighted column push the button down.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A small gap above the greeting, since it sits at the top of this half.
                Spacer(Modifier.height(8.dp))
                // Animated Text
                Text(
                    text = displayedText,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center,
                    minLines = 2
                )
                // Unlike the portrait layouts, this column is also padded on its sides, keeping
                // the chips away from the image.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        suggestions.forEach { CakeItem(it) }
                    }
                }
                // Because the weighted column above takes the leftover height, this box stays at
                // the bottom of the right half.
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(16.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // Calls the caller's lambda, which opens RidaAiActivity with no extra.
                    GradientOutlineButton(onClick = {
                        onClickListener()
                    })
                }
            }
        }
    }
}


/**
 * Runs the page with zero padding. Because it takes the inspection-mode path, the image and the
 * full greeting are visible immediately.
 */
@LightDarkPreview
@Sw360Dp
@Composable
fun RidaWelcomePagePreview() {
    RidaWelcomePage(paddingValues = PaddingValues(0.dp))
}

/**
 * Chip for one suggestion: a Card sized to its text that, when tapped, opens RidaAiActivity with
 * the suggestion stored under the "EXTRA_KEY" extra. The context is read from LocalContext during
 * composition and captured by the click lambda.
 */
@Composable
fun CakeItem(cake: String) {
    val context = LocalContext.current
    Card(
        modifier = Modifier
            .wrapContentWidth()
            .clickable {
                // Each tap builds a new intent, so the extra always carries this chip's own text.
                val intent = Intent(context, RidaAiActivity::class.java).apply {
                    putExtra("EXTRA_KEY", cake)
                }
                context.startActivity(intent)
            },
        shape = MaterialTheme.shapes.medium
    ) {
        // The text size sets the chip width through wrapContentWidth, and its 8 dp padding sets
        // the tap area around it.
        Text(
            text = cake,
            modifier = Modifier
                .padding(8.dp)
                .wrapContentWidth(),
            style = MaterialTheme.typography.bodySmall.copy(
                fontFamily = FontFamily.Default,
                fontWeight = FontWeight.Bold,
            )
        )
    }
}
