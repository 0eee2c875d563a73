package com.obmelio.recipeappsframe.onboarding.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.data.OnBoardUiState

/** The intro pages: image, title and subtitle. */
private val introPages = listOf(
    Triple(R.drawable.onboard_ai, R.string.onboard_ai_title, R.string.onboard_ai_subtitle),
    Triple(R.drawable.onboard_favourite, R.string.onboard_fav_title, R.string.onboard_fav_subtitle),
    Triple(R.drawable.onboard_myrecipes, R.string.onboard_my_recipes_title, R.string.onboard_my_recipes_subtitle),
    Triple(R.drawable.onboard_shopping_list, R.string.onboard_sl_title, R.string.onboard_sl_subtitle)
)

private val helvetica = FontFamily(Font(R.font.helvetica))

@Composable
fun OnboardingScreen(viewModel: OnboardingViewModel, context: Context) {
    val uiState by viewModel.uiState.collectAsState()
    if (!uiState.isLoaded) return
    // Opened again after onboarding was done (settings, home), it goes straight to the tastes.
    var step by rememberSaveable { mutableIntStateOf(if (uiState.onBoardStatus) introPages.size else 0) }
    val isTastePage = step == introPages.size
    // The first run is dark with white text, as TopBarUi colours it; a later visit uses the theme.
    val textColor = if (uiState.onBoardStatus) MaterialTheme.colorScheme.onBackground else Color.White
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (uiState.onBoardStatus) MaterialTheme.colorScheme.background else Color.Black)
    ) {
        if (isTastePage) {
            TastePage(uiState, textColor, viewModel::addOption, viewModel::removeOption)
        } else {
            IntroPage(introPages[step])
        }
        TopBarUi(step + 1, introPages.size + 1, viewModel::saveOnboardSkip, context)
        Button(
            onClick = {
                if (isTastePage) {
                    viewModel.saveOnboard()
                    navigateToHome(context)
                } else {
                    step++
                }
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            Text(if (isTastePage) "Finish" else "Next", fontFamily = helvetica, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun IntroPage(page: Triple<Int, Int, Int>) {
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(page.first),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                .navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp, top = 48.dp, bottom = 96.dp)
        ) {
            Text(
                stringResource(page.second),
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.ExtraBold, fontFamily = helvetica)
            )
            Text(
                stringResource(page.third),
                color = Color.White.copy(alpha = 0.8f),
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyLarge.copy(fontFamily = helvetica)
            )
        }
    }
}

@Composable
private fun TastePage(
    uiState: OnBoardUiState,
    textColor: Color,
    addOption: (String) -> Unit,
    removeOption: (String) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(100.dp),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 96.dp, bottom = 112.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.fillMaxSize()
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text(
                "Which flavours do you like?",
                color = textColor,
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.ExtraBold, fontFamily = helvetica)
            )
        }
        items(uiState.combinedList) { (word, image) ->
            val selected = word in uiState.selectedOptions
            Card(
                onClick = { if (selected) removeOption(word) else addOption(word) },
                border = if (selected) BorderStroke(3.dp, MaterialTheme.colorScheme.primary) else null
            ) {
                Image(
                    painter = painterResource(image),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                )
                Text(
                    word,
                    modifier = Modifier.padding(8.dp),
                    fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
                    fontFamily = helvetica
                )
            }
        }
    }
}

/** Opens home; an Activity caller (onboarding) is finished so Back does not return to it. */
fun navigateToHome(context: Context) {
    // CLEAR_TOP: when onboarding was opened again from home or settings, the old home is replaced
    // by a fresh one that loads recommendations for the new tastes.
    context.startActivity(Intent(context, HomeComposeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    if (context is Activity) context.finish()
}
