/*
 * Turns billing results into screen states and sends purchase taps to the repository. Collection
 * of the result flow starts in init, before billing is initialised. map stores the product or SKU
 * lists as they arrive, and purchase later resolves a tapped index against them. Prices are
 * compared yearly: each plan's price in micros is multiplied by its billing periods per year. The
 * dearest yearly cost is the baseline for savings and per-period equivalents.
 */
package com.obmelio.recipeappsframe.billing.ui

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.billing.data.BillingRepository
import com.obmelio.recipeappsframe.billing.data.BillingRepository.RepositoryResult
import com.obmelio.recipeappsframe.billing.data.BillingUiState
import com.obmelio.recipeappsframe.billing.data.CustomProduct
import com.obmelio.recipeappsframe.billing.data.PricingOffer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Maps the repository's results to the premium screen's state and starts purchases. */
@Suppress("DEPRECATION")
class BillingViewModel(private val repo: BillingRepository) : ViewModel() {
    /**
     * Loading until the first result or error arrives.
     */
    private val _uiState = MutableStateFlow<BillingUiState>(BillingUiState.Loading)
    val uiState: StateFlow<BillingUiState> = _uiState
    /**
     * Positions here match CustomProduct.index, because products without offers are filtered only
     * after indexes are assigned.
     */
    private var productDetails: List<ProductDetails> = emptyList()
    private var skuDetails: List<SkuDetails> = emptyList()

    init {
        // The repository's flow has no replay, so collection starts before anything is emitted.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Every emission replaces the state; map also stores the product lists as a side
            // effect.
            repo.observePurchaseUpdates().collect { _uiState.value = map(it) }
        }
        // Started undispatched, so it runs up to its first suspension before initialize is called.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) { repo.purchaseUpdates() }
        // Called after both launches, so the collector is already subscribed when billing starts.
        initialize()
    }

    fun initialize() {
        // Reset to Loading so that a retry after an error shows progress again.
        _uiState.value = BillingUiState.Loading
        viewModelScope.launch {
            // Only failure sets a state here; on success the state is left to the collected
            // results.
            repo.initializeBilling().onFailure {
                _uiState.value = BillingUiState.Error(R.string.error_initializing_billing)
            }
        }
    }

    fun purchase(activity: Activity, index: Int) {
        viewModelScope.launch {
            // ProductDetails wins when both lists are filled, and an index outside both lists
            // launches nothing.
            val product = productDetails.getOrNull(index)
            if (product != null) repo.launchProductPurchaseFlow(activity, product)
            else skuDetails.getOrNull(index)?.let { repo.launchSkuPurchaseFlow(activity, it) }
        }
    }

    /**
     * For confirmed purchases, each product id becomes a string id by substring, checked in the
     * order week, month, year. A purchase holding several products gives one entry per product.
     */
    private fun map(result: RepositoryResult): BillingUiState = when (result) {
        is RepositoryResult.ProductsAvailable -> {
            productDetails = result.productDetails
            // Uses each offer's final pricing phase. Example: weekly 49.00 gives 49 000 000 × 52 =
            // 2 548 000 000 micros a year, which beats yearly 999.00 and becomes the baseline.
            // With no offers at all, maxYearly is 0.0 and every saving stays 0.
            val maxYearly = productDetails.flatMap { d ->
                d.subscriptionOfferDetails.orEmpty().map { it.pricingPhases.pricingPhaseList.last() }
            }.maxOfOrNull { it.priceAmountMicros * perYear(it.billingPeriod) } ?: 0.0
            // i is the position in productDetails, fixed before filtering, so purchase(i) still
            // reaches the right product.
            BillingUiState.ProductsAvailable(productDetails.mapIndexed { i, d ->
                CustomProduct(d.title, i, d.subscriptionOfferDetails.orEmpty().map { details ->
                    val phases = details.pricingPhases.pricingPhaseList
                    val last = phases.last()
                    // An offer counts as a trial when any of its phases is free.
                    offer(phases.any { it.priceAmountMicros == 0L }, last.formattedPrice, last.billingPeriod, last.priceAmountMicros, maxYearly)
                })
            }.filter { it.offers.isNotEmpty() })
        }
        is RepositoryResult.SkuAvailable -> {
            skuDetails = result.skuDetails
            // Same yearly baseline, built from each SKU's single price and subscription period.
            val maxYearly = skuDetails.maxOfOrNull { it.priceAmountMicros * perYear(it.subscriptionPeriod) } ?: 0.0
            BillingUiState.ProductsAvailable(skuDetails.mapIndexed { i, s ->
                CustomProduct(s.title, i, listOf(
                    offer(s.freeTrialPeriod.isNotEmpty(), s.price, s.subscriptionPeriod, s.priceAmountMicros, maxYearly)
                ))
            })
        }
        is RepositoryResult.ConfirmedPurchases -> BillingUiState.PurchasesAcknowledged(
            result.purchases.flatMap { it.products }.map { id ->
                when {
                    "week" in id -> R.string.weekly_subscription
                    "month" in id -> R.string.monthly_subscription
                    "year" in id -> R.string.yearly_subscription
                    else -> R.string.unknown_product
                }
            }
        )
        RepositoryResult.NoProductsAvailable -> BillingUiState.NoPurchasesOrProducts
        is RepositoryResult.Error -> when (result.billingResult.responseCode) {
            // Cancelling is kept apart from errors. Network and service codes get their own
            // messages, and any other code gets a generic one.
            BillingResponseCode.USER_CANCELED -> BillingUiState.UserCanceled
            BillingResponseCode.NETWORK_ERROR, BillingResponseCode.SERVICE_UNAVAILABLE ->
                BillingUiState.Error(R.string.network_error)
            BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.SERVICE_DISCONNECTED ->
                BillingUiState.Error(R.string.service_unavailable_update_your_play_store)
            else -> BillingUiState.Error(R.string.something_wrong)
        }
    }

    /** Billing periods per year of an ISO 8601 period such as P1W, P3M or P1Y. */
    private fun perYear(period: String) = when (period.lastOrNull()) {
        'D' -> 365.0; 'W' -> 52.0; 'M' -> 12.0; else -> 1.0
    } / (period.filter { it.isDigit() }.toDoubleOrNull() ?: 1.0)

    /**
     * An offer compared with the dearest plan per year (the weekly or monthly one):
     * yearlyEquivalentPrice is what this period costs at that rate, savingsPercentage how much less
     * this plan costs.
     */
    private fun offer(isTrial: Boolean, price: String, period: String, micros: Long, maxYearly: Double): PricingOffer {
        // Monthly 149.00 costs 1 788.00 a year against the 2 548.00 weekly baseline, so savings
        // are round((1 − 1788/2548) × 100) = round(29.8) = 30. Yearly 999.00 gives 61, and the
        // dearest plan itself gets 0.
        val savings = if (maxYearly > 0) Math.round((1 - micros * perYear(period) / maxYearly) * 100).toDouble() else 0.0
        // The equivalent is the baseline cost for this plan's period, in currency units with no
        // symbol, formatted in the default locale: 2 548 000 000 / 12 / 1 000 000 = 212.33 for
        // monthly.
        return PricingOffer(isTrial, price, period, savings, "%.2f".format(maxYearly / perYear(period) / 1_000_000))
    }
}
