/*
 * Builds the home shell: a Scaffold, a NavHost and the upgrade prompts. Both bars follow
 * HomeViewModel's bar visibility, and the NavHost switches between the four tab screens and the
 * premium route. The upgrade dialog and the already-premium toast are driven by flags collected
 * from the same view model. A tab tap reports the enum name to onTabChanged and then navigates by
 * its lowercase route. Scroll position flows up from HomeScreen through
 * onDragCurrentPositionChange and back down to MyTopAppBar as dragCurrentPosition, so the caller
 * owns that value between recompositions.
 */
package com.obmelio.recipeappsframe.homecompose.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.billing.ui.PremiumRoute
import com.obmelio.recipeappsframe.homecompose.data.TabType
import com.obmelio.recipeappsframe.homecompose.navigateToTab
import com.obmelio.recipeappsframe.homecompose.ui.ai.ui.RidaWelcomePage
import com.obmelio.recipeappsframe.homecompose.ui.favourite.FavouriteScreen
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeUiState
import com.obmelio.recipeappsframe.homecompose.ui.home.ui.HomeScreen
import com.obmelio.recipeappsframe.homecompose.ui.home.viewmodel.HomeViewModel
import com.obmelio.recipeappsframe.homecompose.ui.list.ShoppingListScreen

/**
 * Apart from the view model's flows, this keeps no state. currentTab, uiState and the drag
 * position come from the caller, so the selected tab only moves when the caller passes a new
 * currentTab after onTabChanged.
 */
@Composable
fun ParentHomeCompose(
    uiState: HomeUiState,
    navController: TrackedNavController,
    currentTab: TabType,
    context: Context,
    dragCurrentPosition: Float,
    onDragCurrentPositionChange: (Float) -> Unit,
    onTabChanged: (String) -> Unit,
    homeViewModel: HomeViewModel
) {
    // Each collectAsState recomposes this function on every emission of its flow. These three
    // values decide whether the bars, the dialog and the toast appear.
    val barVisibility by homeViewModel.barVisibilityState.collectAsState()
    val showDialog by homeViewModel.showDialog.collectAsState()
    val showPremium by homeViewModel.showPremium.collectAsState()

    // The premium button of a premium user shows this once, then clears the flag.
    LaunchedEffect(showPremium) {
        // The effect is keyed on showPremium, so it restarts whenever the flag changes. Resetting
        // the flag right after the toast lets a later true value show the toast again.
        if (showPremium) {
            Toast.makeText(context, R.string.home_already_premium, Toast.LENGTH_SHORT).show()
            homeViewModel.resetPremiumToast()
        }
    }

    // An outside tap and Cancel both clear the flag through dismissDialog. Confirm calls
    // navigateToPremium before navigating, so the view model is told before the route changes.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { homeViewModel.dismissDialog() },
            icon = { Image(painterResource(R.drawable.premium_dialog_image), contentDescription = null, modifier = Modifier.height(120.dp)) },
            title = { Text(stringResource(R.string.home_upgrade_title)) },
            text = { Text(stringResource(R.string.home_upgrade_text)) },
            confirmButton = {
                TextButton(onClick = {
                    homeViewModel.navigateToPremium()
                    navController.navController.navigate("getPremium")
                }) { Text(stringResource(R.string.home_upgrade_button)) }
            },
            dismissButton = {
                TextButton(onClick = { homeViewModel.dismissDialog() }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }

    Scaffold(
        topBar = {
            if (barVisibility.isTopBarVisible) {
                // Passes HomeScreen's last reported drag position on as scrollFraction.
                MyTopAppBar(
                    scrollFraction = dragCurrentPosition,
                    context = context,
                    currentTab = currentTab,
                    premiumButtonClick = { homeViewModel.handlePremiumClick() },
                    modifier = Modifier
                )
            }
        },
        bottomBar = {
            if (barVisibility.isTopBarVisible) {
                // The bottom bar checks the same isTopBarVisible flag, so both bars hide and
                // reappear together.
                NavigationBar {
                    // Creates one item per TabType entry, in declaration order. The click reports
                    // the enum name, e.g. "LIST", but navigates by its lowercase form, "list",
                    // which must equal one of the composable routes below.
                    TabType.entries.forEach { tab ->
                        NavigationBarItem(
                            selected = tab == currentTab,
                            onClick = {
                                onTabChanged(tab.name)
                                navigateToTab(navController, tab.name.lowercase())
                            },
                            icon = {
                                Icon(
                                    imageVector = when (tab) {
                                        // The when covers every TabType, so adding a tab does not
                                        // compile until it gets an icon here.
                                        TabType.HOME -> Icons.Filled.Home
                                        TabType.LIST -> Icons.AutoMirrored.Filled.List
                                        TabType.AI -> Icons.Filled.SmartToy
                                        TabType.FAVOURITES -> Icons.Filled.Favorite
                                    },
                                    contentDescription = null
                                )
                            },
                            label = { Text(stringResource(tab.displayName)) }
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(navController = navController.navController, startDestination = "home") {
            // "home" is the start destination. HomeScreen gets uiState's four sections and reports
            // scrolling back through onDragCurrentPositionChange.
            composable("home") {
                HomeScreen(
                    uiState.homeCategories,
                    uiState.bannerList,
                    uiState.recommendedRecipes,
                    onDragCurrentPositionChange,
                    uiState.exploreMenu,
                    innerPadding
                )
            }
            // Each tab screen receives innerPadding so its content can clear the Scaffold's bars.
            composable("list") { ShoppingListScreen(innerPadding) }
            composable("ai") { RidaWelcomePage(innerPadding) }
            composable("favourites") { FavouriteScreen(innerPadding) }
            // This route is reached from the upgrade dialog's confirm button and is not one of the
            // tabs.
            composable("getPremium") {
                // Leaving the premium screen by any way (its own dismiss or Back) brings the bars back.
                DisposableEffect(Unit) { onDispose { homeViewModel.showBars() } }
                // Dismissing pops this entry, which disposes the effect above and calls showBars.
                PremiumRoute(onDismiss = { navController.navController.popBackStack() })
            }
        }
    }
}
