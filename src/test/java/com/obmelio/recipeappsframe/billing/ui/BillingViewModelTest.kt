/*
 * Tests how BillingViewModel turns billing repository results into the premium screen's state. A
 * test repository exposes a shared flow that the view model observes. Each helper call emits one
 * result, runs the queued main-looper work so the view model's coroutine handles it, and then
 * reads uiState. The tests cover subscription plans built from SKU details, purchase forwarding,
 * purchased products named by string resource, error codes mapped to messages, and a failed
 * billing start.
 */
package com.obmelio.recipeappsframe.billing.ui

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.billing.data.BillingRepository
import com.obmelio.recipeappsframe.billing.data.BillingRepository.RepositoryResult
import com.obmelio.recipeappsframe.billing.data.BillingUiState
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The view model's mapping of repository results to the premium screen's state. */
@Suppress("DEPRECATION")
@RunWith(AndroidJUnit4::class)
class BillingViewModelTest {
    /** The app's billing seam, answered by the test. */
    private class TestRepository : BillingRepository {
        /**
         * The buffer lets tryEmit hand over results without suspending. With no replay, a value
         * emitted while nothing collects is dropped.
         */
        val results = MutableSharedFlow<RepositoryResult>(extraBufferCapacity = 8)
        /**
         * Returned by initializeBilling; a test sets a failure here to exercise the error path.
         */
        var initResult: Result<Unit> = Result.success(Unit)
        /**
         * Records the SKU that launchSkuPurchaseFlow received, so a test can check which plan was
         * bought.
         */
        var purchasedSku: SkuDetails? = null
        override fun observePurchaseUpdates() = results
        override suspend fun releaseBillingManager() {}
        override suspend fun purchaseUpdates() {}
        override suspend fun initializeBilling() = initResult
        override suspend fun checkActiveSubscription() {}
        override suspend fun launchProductPurchaseFlow(launchingActivity: Activity, productToPurchase: ProductDetails) {}
        override suspend fun launchSkuPurchaseFlow(launchingActivity: Activity, skuToPurchase: SkuDetails) {
            purchasedSku = skuToPurchase
        }
    }

    private val repo = TestRepository()
    private val model = BillingViewModel(repo)

    private fun after(result: RepositoryResult): BillingUiState {
        repo.results.tryEmit(result)
        // Idling the main looper runs the collector's coroutine before the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        return model.uiState.value
    }

    private fun error(code: Int) = RepositoryResult.Error(BillingResult.newBuilder().setResponseCode(code).build())

    /**
     * Builds SkuDetails from its JSON form. price_amount_micros is the price in millionths, so
     * 990_000 is 0.99.
     */
    private fun sku(id: String, title: String, price: String, micros: Long, period: String, trial: String = "") =
        SkuDetails("""{"productId":"$id","type":"subs","title":"$title","price":"$price","price_amount_micros":$micros,
            "price_currency_code":"EUR","subscriptionPeriod":"$period","freeTrialPeriod":"$trial"}""")

    @Test
    fun skuDetailsBecomePlansComparedWithTheDearestAndBuyTheChosenOne() {
        val state = after(RepositoryResult.SkuAvailable(listOf(
            sku("premium_weekly", "Weekly", "€0.99", 990_000, "P1W", trial = "P3D"),
            sku("premium_monthly", "Monthly", "€2.99", 2_990_000, "P1M"),
            sku("premium_yearly", "Yearly", "€19.99", 19_990_000, "P1Y")
        )))
        val plans = (state as BillingUiState.ProductsAvailable).customProduct
        assertEquals(listOf("Weekly", "Monthly", "Yearly"), plans.map { it.title })
        // The index is each plan's position in the SKU list, and purchase later takes that index.
        assertEquals(listOf(0, 1, 2), plans.map { it.index })
        val offers = plans.map { it.offers.single() }
        assertEquals(listOf(true, false, false), offers.map { it.isTrial })
        assertEquals(listOf("€0.99", "€2.99", "€19.99"), offers.map { it.formattedPrice })
        // Weekly is dearest per year (51.48); monthly costs 35.88 and yearly 19.99 a year.
        assertEquals(listOf(0.0, 30.0, 61.0), offers.map { it.savingsPercentage })
        // These spread the dearest yearly cost, 51.48, over each plan's period: 51.48 / 52 = 0.99
        // a week, 51.48 / 12 = 4.29 a month, and 51.48 for a year.
        assertEquals(listOf("0.99", "4.29", "51.48"), offers.map { it.yearlyEquivalentPrice })

        // Index 1 is the monthly plan, so its SKU must reach the repository.
        model.purchase(Robolectric.buildActivity(Activity::class.java).get(), 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("premium_monthly", repo.purchasedSku?.sku)
    }

    @Test
    fun confirmedPurchasesNameTheirPlans() {
        // A purchase may list several products. The first contributes two names, in order, and an
        // unrecognised product maps to unknown_product.
        val purchases = listOf(
            Purchase("""{"productIds":["premium_monthly","premium_yearly"],"purchaseToken":"a","purchaseState":1}""", "sig"),
            Purchase("""{"productId":"premium_weekly","purchaseToken":"b","purchaseState":1}""", "sig"),
            Purchase("""{"productId":"lifetime","purchaseToken":"c","purchaseState":1}""", "sig")
        )
        val state = after(RepositoryResult.ConfirmedPurchases(purchases)) as BillingUiState.PurchasesAcknowledged
        assertEquals(
            listOf(R.string.monthly_subscription, R.string.yearly_subscription, R.string.weekly_subscription, R.string.unknown_product),
            state.purchases
        )
    }

    @Test
    fun errorsCancelAndNoProductsMapToTheirStates() {
        // A cancel maps to the shared UserCanceled object, hence assertSame.
        assertSame(BillingUiState.UserCanceled, after(error(BillingResponseCode.USER_CANCELED)))
        val messages = mapOf(
            BillingResponseCode.NETWORK_ERROR to R.string.network_error,
            BillingResponseCode.SERVICE_UNAVAILABLE to R.string.network_error,
            BillingResponseCode.BILLING_UNAVAILABLE to R.string.service_unavailable_update_your_play_store,
            BillingResponseCode.SERVICE_DISCONNECTED to R.string.service_unavailable_update_your_play_store,
            BillingResponseCode.DEVELOPER_ERROR to R.string.something_wrong
        )
        messages.forEach { (code, message) ->
            assertEquals("code $code", message, (after(error(code)) as BillingUiState.Error).messageId)
        }
        assertSame(BillingUiState.NoPurchasesOrProducts, after(RepositoryResult.NoProductsAvailable))
    }

    @Test
    fun failedInitialisationShowsTheInitialisingError() {
        // Before initialize runs, the state is still the initial Loading.
        assertSame(BillingUiState.Loading, model.uiState.value)
        repo.initResult = Result.failure(IllegalStateException("no client"))
        model.initialize()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.string.error_initializing_billing, (model.uiState.value as BillingUiState.Error).messageId)
    }
}
