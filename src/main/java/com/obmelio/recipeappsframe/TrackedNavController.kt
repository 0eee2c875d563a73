/*
 * Wraps a navigation controller so screens can collect its current route as a StateFlow. A
 * destination listener keeps the flow in step with every navigation, whether or not it went
 * through navigateWithTracking. The remembered helper builds one tracker per remembered
 * controller.
 */
package com.obmelio.recipeappsframe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** A NavHostController whose current route is kept in a StateFlow. */
class TrackedNavController(val navController: NavHostController) {
    /**
     * Starts from whatever destination exists at construction, which may be null before a graph is
     * set.
     */
    private val _currentRoute = MutableStateFlow(navController.currentDestination?.route)
    val currentRoute: StateFlow<String?> = _currentRoute.asStateFlow()

    init {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            _currentRoute.value = destination.route
        }
    }

    fun navigateWithTracking(route: String) {
        navController.navigate(route)
    }
}

@Composable
fun rememberTrackedNavController(): TrackedNavController {
    val navController = rememberNavController()
    // Keyed on the controller, so the listener is added once rather than on each recomposition.
    return remember(navController) { TrackedNavController(navController) }
}
