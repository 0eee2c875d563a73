/*
 * Screen entry point that builds the billing view model and passes its state and actions to
 * PremiumSubscriptionScreen.
 */
package com.obmelio.recipeappsframe.billing.ui

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obmelio.recipeappsframe.billing.data.BillingManager
import com.obmelio.recipeappsframe.billing.data.BillingRepositoryImpl

/** The premium screen over the billing view model; the back arrow, Exit and OK call onDismiss. */
@Composable
fun PremiumRoute(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The factory runs only when the owner has no such view model yet, so the repository is built
    // once and survives recomposition and configuration changes.
    val viewModel = viewModel { BillingViewModel(BillingRepositoryImpl(BillingManager.getInstance(context))) }
    val state by viewModel.uiState.collectAsState()
    // activity is null when the composition's context is not itself an Activity.
    PremiumSubscriptionScreen(
        activity = context as? Activity,
        billingState = state,
        onPurchase = viewModel::purchase,
        onInitialize = viewModel::initialize,
        onClickDismiss = onDismiss
    )
}
