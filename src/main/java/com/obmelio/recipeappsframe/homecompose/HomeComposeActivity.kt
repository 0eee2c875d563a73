/*
 * Hosts the home screen: the activity builds a HomeViewModel over a HomeRepository and composes
 * HomeScreen with an optional starting route read from the launch intent. HomeScreen collects the
 * view model's UI state, the tracked nav controller's current route and that pending route. It
 * keeps the selected tab and a drag position in Compose state and hands them, with stable
 * callbacks, to ParentHomeCompose. HandleNavigationEffects keeps the selected tab in step with the
 * current route. It navigates once to the pending route and then clears it through a callback.
 */
package com.obmelio.recipeappsframe.homecompose

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.rememberTrackedNavController
import com.obmelio.recipeappsframe.homecompose.data.TabType
import com.obmelio.recipeappsframe.homecompose.ui.ParentHomeCompose
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeRepository
import com.obmelio.recipeappsframe.homecompose.ui.home.viewmodel.HomeViewModel
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HomeComposeActivity : BaseActivity() {
    /**
     * The factory builds the view model from the activity's assets and application context;
     * viewModels returns the same instance across configuration changes.
     */
    private val model: HomeViewModel by viewModels {
        viewModelFactory { initializer { HomeViewModel(HomeRepository(assets, applicationContext)) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tab route handed in by the caller, e.g. "favourites"; HomeScreen navigates to it once.
        val flow = MutableStateFlow(intent.getStringExtra("route"))
        setContent {
            RecipeAppsFrameTheme {
                HomeScreen(model, onPendingNavigationComplete = { flow.value = null }, flow)
            }
        }
    }
}

@Composable
fun HomeScreen(
    model: HomeViewModel,
    onPendingNavigationComplete: () -> Unit,
    flow: StateFlow<String?>
) {
    val uiState by model.uiState.collectAsState()
    val context = LocalContext.current

    // Only remembered, not saved, so the drag position goes back to 0f when the activity is
    // recreated.
    val dragCurrentPosition = remember { mutableFloatStateOf(0f) }
    // rememberSaveable keeps the selected tab across activity recreation, starting at HOME the
    // first time.
    val currentTab = rememberSaveable { mutableStateOf(TabType.HOME) }
    val navController = rememberTrackedNavController()
    val currentRoute by navController.currentRoute.collectAsState()

    val pendingNavigation by flow.collectAsState()
    Log.d("HomeComposeActivity", "reached home compose: $pendingNavigation ")
    // Setup a stable callback for tab changes to prevent recomposition
    val onTabChange = remember(currentTab) {
        { newTab: TabType ->
            currentTab.value = newTab
        }
    }

    // Handle navigation and state effects
    HandleNavigationEffects(
        currentRoute = currentRoute,
        navController = navController,
        pendingNavigation = pendingNavigation,
        onCurrentTabChange = onTabChange,
        onPendingNavigationComplete = onPendingNavigationComplete
    )

    val activeTab = currentTab.value
    // Reading floatValue here makes HomeScreen recompose on every drag update, passing the plain
    // float down.
    val dragPosition = dragCurrentPosition.floatValue

    // Stable callbacks to reduce recompositions
    val onDragPositionChange: (Float) -> Unit = remember {
        { newPosition: Float ->
            dragCurrentPosition.floatValue = newPosition
        }
    }

    // Takes a tab name rather than a TabType and converts it with TabType.fromString before
    // storing it.
    val onTabChanged = remember(currentTab) {
        { newTabName: String ->
            currentTab.value = TabType.fromString(newTabName)
        }
    }

    ParentHomeCompose(
        uiState = uiState,
        navController = navController,
        currentTab = activeTab,
        context = context,
        dragCurrentPosition = dragPosition,
        onDragCurrentPositionChange = onDragPositionChange,
        onTabChanged = onTabChanged,
        homeViewModel = model
    )
}

@Composable
private fun HandleNavigationEffects(
    currentRoute: String?,
    navController: TrackedNavController,
    pendingNavigation: String?,
    onCurrentTabChange: (TabType) -> Unit,
    onPendingNavigationComplete: () -> Unit
) {
    // Handle current route changes
    LaunchedEffect(currentRoute) {
        // Each time the controller reports a new route, the selected tab follows it. An
        // unrecognised route, e.g. "settings", falls back to HOME.
        currentRoute?.let { route ->
            val tabType = when (route) {
                "home" -> TabType.HOME
                "list" -> TabType.LIST
                "ai" -> TabType.AI
                "favourites" -> TabType.FAVOURITES
                else -> TabType.HOME
            }
            onCurrentTabChange(tabType)
        }
    }

    // After the pending route is cleared, this effect relaunches with null and does nothing, so
    // the navigation runs once per non-null value.
    LaunchedEffect(pendingNavigation, navController) {
        pendingNavigation?.let { route ->
            Log.d("HomeComposeActivity", "reached home final: $pendingNavigation ")
            navigateToTab(navController, route)
            // Runs even if navigation failed, because navigateToTab catches its own exceptions.
            onPendingNavigationComplete()
        }
    }
}

// Navigates to a tab, keeping a single copy of each destination and restoring its saved state
internal fun navigateToTab(navController: TrackedNavController, route: String) {
    try {
        navController.navController.navigate(route) {
            // Popping to the graph's start destination with saveState stores the back stack of the
            // tab being left. restoreState brings back the state saved for the target tab.
            // launchSingleTop stops a second copy when the target is already on top.
            popUpTo(navController.navController.graph.startDestinationId) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    } catch (e: Exception) {
        // Any failure, e.g. a route missing from the graph, is logged and swallowed, leaving the
        // current destination in place.
        Log.e("Navigation", "Error navigating to $route", e)
    }
}
