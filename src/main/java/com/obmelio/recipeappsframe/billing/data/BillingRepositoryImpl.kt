/*
 * Turns the billing manager's callbacks and update stream into one shared flow of repository
 * results that callers observe. Initialization connects the client and, on success, queries
 * existing purchases through purchaseListener. That listener sets the premium flag, handles
 * unacknowledged purchases, and then either emits the confirmed purchases or, when the history is
 * empty, asks for available products. Those product answers arrive through productListener and
 * skuListener. Purchase updates from the manager pass through handlePurchase, which queries
 * purchases again on success, so every path ends in emissions on the same flow.
 */
package com.obmelio.recipeappsframe.billing.data

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.obmelio.recipeappsframe.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BillingRepositoryImpl(
    private val billingManager: BillingManager
) : BillingRepository {

    /**
     * SupervisorJob keeps one failed listener coroutine from cancelling the scope, so later
     * callbacks can still launch into it.
     */
    private val billingRepositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Created with default settings, so it has no replay. A result emitted before anyone collects
     * observePurchaseUpdates is lost.
     */
    private val repositoryResult = MutableSharedFlow<BillingRepository.RepositoryResult>()
    /**
     * Holds the acknowledged purchases from the latest OK purchase query with a non-empty history.
     * It is cleared and refilled on each such query.
     */
    private val purchases = mutableListOf<Purchase>()

    override fun observePurchaseUpdates(): Flow<BillingRepository.RepositoryResult> {
        return repositoryResult.asSharedFlow()
    }

    override suspend fun releaseBillingManager() {
        billingManager.release()
    }

    /**
     * Suspends until the manager's update flow completes, so a caller runs it in its own
     * coroutine.
     */
    override suspend fun purchaseUpdates() {
        billingManager.purchaseUpdates.collect { data ->
            Log.d("BillingRepository", "Purchase updates: $data")
            // A failed update is forwarded as an Error, and any purchases it carries are skipped.
            if (data.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(data.billingResult))
                return@collect
            }

            // Each purchase is handled in turn. A thrown exception becomes an Error carrying a
            // newly built result with response code 12 rather than the manager's result.
            data.purchases?.map { purchase ->
                handlePurchase(purchase).onFailure { exception ->
                    Log.d("BillingRepository", "Purchase failed: $exception")
                    val updatedBillingResult = BillingResult.newBuilder()
                        .setResponseCode(12)
                        .build()
                    repositoryResult.emit(
                        BillingRepository.RepositoryResult.Error(updatedBillingResult)
                    )
                }
            }
        }
    }

    /**
     * Returns failure only if a call inside throws. A non-OK connection result is reported through
     * the flow and still returns success: for example, a non-OK code leads to one Error emission
     * and Result.success(Unit).
     */
    override suspend fun initializeBilling(): Result<Unit> {
        return runCatching {
            val billingResult = billingManager.initializeBillingClient()
            Log.d("BillingRepository", "Initialize billing: $billingResult")
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(billingResult))
            } else {
                checkActiveSubscription()
            }
            Unit
        }
    }

    /**
     * The answer is delivered to purchaseListener rather than returned here.
     */
    override suspend fun checkActiveSubscription() {
        billingManager.checkPendingPurchases(purchaseListener)
    }

    override suspend fun launchProductPurchaseFlow(
        launchingActivity: Activity,
        productToPurchase: ProductDetails
    ) {
        billingManager.launchProductPurchaseFlow(launchingActivity, productToPurchase)
    }

    override suspend fun launchSkuPurchaseFlow(
        launchingActivity: Activity,
        skuToPurchase: SkuDetails
    ) {
        billingManager.launchSkuPurchaseFlow(launchingActivity, skuToPurchase)
    }

    /**
     * Reached when purchase history is empty. Emission runs in the repository scope because the
     * listener callback itself cannot suspend.
     */
    private val skuListener = SkuDetailsResponseListener { skuDetailsResult, skuDetails ->
        Log.d("BillingRepository", "Sku listener: $skuDetailsResult, $skuDetails")
        billingRepositoryScope.launch {
            if (skuDetailsResult.responseCode != BillingClient.BillingResponseCode.OK) {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(skuDetailsResult))
                return@launch
            }
            // Both a null and an empty details list map to NoProductsAvailable.
            if (skuDetails.isNullOrEmpty() || skuDetails.isEmpty()) {
                repositoryResult.emit(BillingRepository.RepositoryResult.NoProductsAvailable)
            } else {
                repositoryResult.emit(BillingRepository.RepositoryResult.SkuAvailable(skuDetails))
            }
        }
    }

    private val productListener = ProductDetailsResponseListener { billingResult, productDetails ->
        Log.d("BillingRepository", "Product listener: $billingResult, $productDetails")
        billingRepositoryScope.launch {
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(billingResult))
                return@launch
            }
            if (productDetails.isEmpty()) {
                repositoryResult.emit(BillingRepository.RepositoryResult.NoProductsAvailable)
            } else {
                repositoryResult.emit(BillingRepository.RepositoryResult.ProductsAvailable(productDetails))
            }
        }
    }

    /**
     * Premium is set before the result code is checked. It is true if any purchase is both
     * PURCHASED and acknowledged, so a history with one pending item and one acknowledged
     * purchased item sets it to true.
     */
    private val purchaseListener = PurchasesResponseListener { purchaseResult, purchasesFromHistory ->
        // Check if user has active premium subscription
        AppState.setPremium(
            purchasesFromHistory.any {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged
            }
        )
        billingRepositoryScope.launch {
            Log.d("BillingRepository", "Purchase listener: $purchaseResult, $purchasesFromHistory")
            if (purchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(purchaseResult))
                return@launch
            }
            // Only an OK code gets here, so this branch splits on whether the history has items. A
            // null or empty list falls through to the product query.
            if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && !purchasesFromHistory.isNullOrEmpty()) {
                // Handle unacknowledged purchases if any
                purchasesFromHistory
                    .filter { !it.isAcknowledged }
                    .map { handlePurchase(it) }

                // Store acknowledged purchases
                purchases.clear()
                // Only acknowledged entries are kept. The unacknowledged ones handled above are
                // picked up when a successful handlePurchase triggers another purchase query.
                purchases.addAll(purchasesFromHistory.filter { it.isAcknowledged })

                // Emit results if we have any
                if (purchases.isNotEmpty()) {
                    // purchases holds this query's acknowledged purchases only, so none is listed twice.
                    repositoryResult.emit(BillingRepository.RepositoryResult.ConfirmedPurchases(purchases.toList()))
                }
            }  else {
                // No purchase history - get available products
                billingManager.queryAvailableProducts(productListener, skuListener)
            }
        }
    }

    /**
     * runCatching turns a thrown exception into a failed Result. A non-OK response is emitted as
     * an Error but still returns success. An OK response starts a fresh purchase query, so premium
     * state and confirmed purchases are refreshed.
     */
    private suspend fun handlePurchase(updatedPurchase: Purchase): Result<Unit> {
        return runCatching {
            Log.d("BillingRepository", "Handle updatedPurchase:")

            val billingResult = billingManager.handlePurchase(updatedPurchase)
            Log.d("BillingRepository", "Handle updatedPurchase: $billingResult")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                checkActiveSubscription()
            } else {
                repositoryResult.emit(BillingRepository.RepositoryResult.Error(billingResult))
            }
            Unit
        }
    }
}
