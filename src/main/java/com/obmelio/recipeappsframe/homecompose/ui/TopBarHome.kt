/*
 * Builds the home screen's top area in Compose. MyTopAppBar stacks a transparent Material3
 * TopAppBar and an anchored adaptive banner ad inside one Column, and the Column's background
 * brush switches on the scroll position. The bar's title is the current tab's string resource. The
 * search and settings actions start activities straight from the passed Context, while the premium
 * action is handed back to the caller's callback. SearchView is a separate pill-shaped row that
 * only reports taps, and the preview renders the bar unscrolled.
 */
package com.obmelio.recipeappsframe.homecompose.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.admob.data.AdSizeType
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.homecompose.data.TabType
import com.obmelio.recipeappsframe.homecompose.ui.search.ui.SearchActivity
import com.obmelio.recipeappsframe.settings.SettingsActivity

private const val TAG = "MyTopAppBar"

/**
 * scrollFraction is only tested against zero, so any positive value gives the opaque look and zero
 * or less gives the fade. The caller must pass a Modifier, since there is no default, and a
 * Context that can start activities.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTopAppBar(
    scrollFraction : Float,
    context: Context,
    currentTab: TabType,
    premiumButtonClick: () -> Unit,
    modifier: Modifier
) {
    // Solid background once content has scrolled, fading to transparent otherwise
    val backgroundGradient = if (scrollFraction > 0f){
        // All three stops are the same fully opaque colour, so this gradient paints a flat fill.
        // For example, a scrollFraction of 0.01 already gets this branch.
        Brush.verticalGradient(
            listOf(
                MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 1f),
                MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 1f),
                MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 1f)
            )
        )
    } else{
        // At a scrollFraction of 0f the colour runs from 80% alpha at the top to 40% in the middle
        // and fully transparent at the bottom, so content behind the lower part shows through.
        Brush.verticalGradient(
            listOf(
                MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.8f),
                MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.4f),
                Color.Transparent
            )
        )
    }

    // The background is added after the caller's modifier and covers both the app bar and the
    // banner below it. That is why the TopAppBar's own container colour is set to transparent
    // further down.
    Column(
        modifier = modifier.background(backgroundGradient),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The navigation icon is a plain Icon with no click handling, so only the search action
        // button opens the search screen. The title's FontFamily is built inside the title lambda
        // from the bundled font resource.
        TopAppBar(
            title = {
                val helveticaFontFamily = FontFamily(
                    Font(R.font.helvetica)
                )
                Text(
                    text = stringResource(currentTab.displayName),
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = helveticaFontFamily
                    ),
                )
        },
            navigationIcon = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "Search Icon"
                )
            },
            actions = {
                IconButton(
                    onClick = premiumButtonClick,
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.ic_pro),
                            contentDescription = "Premium Button",
                            modifier = Modifier.size(18.dp),
                        )
                    }
                )
                IconButton(
                    onClick = { context.startActivity(Intent(context, SearchActivity::class.java))},
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.ic_search),
                            contentDescription = "search Button",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                )
                IconButton(
                    onClick = { context.startActivity(Intent(context, SettingsActivity::class.java))},
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.ic_settings),
                            contentDescription = "settings Button",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
        // The banner sits inside the same Column as the bar, so the scroll-dependent gradient also
        // spans the ad area.
        BannerAd(adSizeType = AdSizeType.AnchorAdaptive)
    }
}

/**
 * Modifier order decides the layout. The outer padding comes first, so the 16dp side and bottom
 * margins are not clickable. The clickable, the rounded background and the inner padding then
 * share one box.
 */
@Composable
fun SearchView(onClick: () -> Unit, placeholder: String = "Search...") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
            .clickable(onClick = onClick)
            .background(MaterialTheme.colorScheme.surface, shape = MaterialTheme.shapes.extraLarge)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Search Icon",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Keeps an 8dp gap between the leading search icon and the placeholder text.
        Spacer(Modifier.width(8.dp))
        // The placeholder is static text with no input field behind it, so any typing happens
        // wherever onClick leads.
        Text(
            text = placeholder,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ),
        )
    }
}

/**
 * The preview uses scrollFraction 0f to show the faded gradient, and an empty premium callback.
 * LocalContext supplies the Context that the action buttons would use.
 */
@Preview(showBackground = true)
@Composable
fun TopAppBarPreview() {
    val context = LocalContext.current

    MyTopAppBar(
        scrollFraction = 0f,
        context = context,
        currentTab = TabType.HOME,
        premiumButtonClick = {},
        modifier = Modifier
    )
}
