/*
 * Builds a scrollable settings screen in Compose. Each row either starts an Android activity
 * through the current Context or moves to a string route through the TrackedNavController. A fixed
 * top bar holds a back arrow and a banner ad above the list. The subscription section takes its
 * labels from isPremiumState(). Each click lambda is wrapped in remember, keyed on the context or
 * the controller, so the same lambda is reused until that key changes.
 */
package com.obmelio.recipeappsframe.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.isPremiumState
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import com.obmelio.recipeappsframe.rememberTrackedNavController

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(trackedNavController: TrackedNavController) {
    val context = LocalContext.current
    var isPremium by remember {
        mutableStateOf(isPremiumState())
    }
    Scaffold(
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back action casts the composition's Context to Activity and finishes it, so
                // this screen must be hosted where LocalContext is the Activity itself; a wrapped
                // context would make the cast throw when the arrow is tapped.
                TopAppBar(
                    title = { Text(text = "Settings") },
                    navigationIcon = {
                        val onBackClick = remember(context) {
                            {
                                (context as Activity).finish()
                            }
                        }
                        IconButton(
                            onClick = onBackClick,
                        ) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "MyRecipe",
                                tint = colorResource(id = R.color.light_green),
                                modifier = Modifier.padding(all = 8.dp),
                            )
                        }
                    }
                )
                // The banner sits inside the topBar Column under the app bar, so it stays fixed
                // while the settings list scrolls beneath it.
                BannerAd(adUnitId = "setting")
            }
        }
    ) {
        // Applying the Scaffold's inner padding first pushes the list below the whole top bar,
        // banner included. verticalScroll then lets the rows run past the screen height.
        Column(
            modifier = Modifier
                .padding(it)
                .padding(top = 4.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val controller = trackedNavController
            PreferenceTitle(title = "My Preference")
            // Starts OnboardingActivity explicitly by class from the current context.
            val onboardingClick = remember(context) {
                {
                    context.startActivity(Intent(context, OnboardingActivity::class.java))
                }
            }
            PreferenceTitleSubtitle(
                title = "Preference",
                subTitle = "Get recommended recipes based on your taste",
                onClick = onboardingClick
            )
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            PreferenceTitle(title = "Saved Recipes")
            // Each navigation row passes its route string unchanged to navigateWithTracking.
            // Keying remember on the controller rebuilds the lambda only when a different
            // controller instance is passed in.
            val savedClick = remember(controller) {
                {
                    controller.navigateWithTracking("myRecipesGrid")
                }
            }
            PreferenceTitleSubtitle(
                title = "My Recipe",
                subTitle = "Upload your own recipes",
                onClick = savedClick
            )
            val aiClick = remember(controller) {
                {
                    controller.navigateWithTracking("myAiRecipesGrid")
                }
            }
            PreferenceTitleSubtitle(
                title = "My Ai Recipe",
                subTitle = "Manage your saved ai generated recipes",
                onClick = aiClick
            )
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            // isPremiumState() is called again on every recomposition here and in the row below,
            // so the section title, row title and subtitle switch together. When not premium, both
            // the row title and the subtitle read "Get Premium".
            PreferenceTitle(title = if (isPremiumState()) "Subscribed" else "Subscriptions")
            val premiumClick = remember(controller) {
                {
                    controller.navigateWithTracking("getPremium")
                }
            }
            PreferenceTitleSubtitle(
                title = if (isPremiumState()) "Premium" else "Get Premium",
                subTitle = if (isPremiumState()) "Enjoy Premium Features" else "Get Premium",
                onClick = premiumClick
            )
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            PreferenceTitle(title = "Privacy Settings")
            val privacyClick = remember(context) {
                {
                    val baseUri = "https://privacy-policy.example"
                    // This launch has no try block, unlike the rating row, so any exception from
                    // startActivity propagates to the caller.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(baseUri)))
                }
            }
            PreferenceTitleSubtitle(
                title = "Privacy Policy",
                subTitle = "View our policy",
                onClick = privacyClick
            )
            HorizontalDivider()

            Spacer(modifier = Modifier.height(16.dp))

            PreferenceTitle(title = "Our Apps")
            // The app label is resolved from resources on every composition and shown as the
            // rating row's title.
            val appName = context.getString(R.string.app_name)
            val rateClick = remember(context) {
                {
                    val packageName = context.packageName
                    val uri = "market://details?id=$packageName&reviewId=0".toUri()
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        // If no installed app accepts the market scheme, startActivity throws. The
                        // catch then retries with an https store URL carrying the same query, so a
                        // browser can open it.
                        context.startActivity(goToMarket)
                    } catch (e : Exception) {
                        // No store app available, open the store page in a browser instead
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                "https://play.google.com/store/apps/details?id=$packageName&reviewId=0".toUri()
                            )
                        )
                    }
                }
            }
            PreferenceTitleSubtitle(
                title = appName,
                subTitle = "Rate, Review & Share",
                onClick = rateClick
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * The preview builds its own controller with rememberTrackedNavController. The Activity cast in
 * the back action runs only on a click, so rendering the preview never reaches it.
 */
@Preview(showBackground = true, heightDp = 512)
@Composable
fun SettingsScreenPreview() {
    val navController = rememberTrackedNavController()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SettingsScreen(navController)
    }
}
