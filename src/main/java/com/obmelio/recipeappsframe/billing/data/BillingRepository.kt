/*
 * Contract between the billing view model and the Play billing library. One flow carries every
 * result, while the suspend calls set up the connection, check subscriptions and start purchases.
 * The newer ProductDetails API and the older SkuDetails API each have their own purchase launcher.
 */
package com.obmelio.recipeappsframe.billing.data

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.flow.Flow

interface BillingRepository {
    fun observePurchaseUpdates(): Flow<RepositoryResult>
    suspend fun releaseBillingManager()
    suspend fun purchaseUpdates()
    suspend fun initializeBilling(): Result<Unit>
    suspend fun checkActiveSubscription()
    suspend fun launchProductPurchaseFlow(launchingActivity: Activity, productToPurchase: ProductDetails)
    suspend fun launchSkuPurchaseFlow(launchingActivity: Activity, skuToPurchase: SkuDetails)

    /**
     * BillingViewModel maps each of these results to one screen state and keeps the product or SKU
     * list so it can resolve purchase indexes.
     */
    sealed class RepositoryResult {
        class Error(val billingResult: BillingResult) : RepositoryResult()
        object NoProductsAvailable : RepositoryResult()
        class SkuAvailable(val skuDetails: List<SkuDetails>) : RepositoryResult()
        class ProductsAvailable(val productDetails: List<ProductDetails>) : RepositoryResult()
        class ConfirmedPurchases(val purchases: List<Purchase>) : RepositoryResult()
    }
}
