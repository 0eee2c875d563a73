package com.obmelio.recipeappsframe.billing.data

import androidx.annotation.StringRes

sealed class BillingUiState {
    object Loading : BillingUiState()
    class ProductsAvailable(val customProduct: List<CustomProduct>) : BillingUiState()
    /** Not a data class: every error is a new value, so the screen shows its dialog again. */
    class Error(@StringRes val messageId: Int) : BillingUiState()
    object NoPurchasesOrProducts : BillingUiState()
    class PurchasesAcknowledged(val purchases: List<Int>) : BillingUiState()
    object UserCanceled : BillingUiState()
}
