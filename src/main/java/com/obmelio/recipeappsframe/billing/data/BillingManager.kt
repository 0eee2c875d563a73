package com.obmelio.recipeappsframe.billing.data

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.obmelio.recipeappsframe.NetworkStatusObserver
import com.obmelio.recipeappsframe.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BillingManager(private val appContext: Context) {

    /** SingleTon ##################################################################################
     */
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: BillingManager? = null

        // 인스턴스를 가져오는 메서드
        fun getInstance(appContext: Context): BillingManager {
            // Double-checked locking: the unlocked read is the fast path, and the second read
            // inside the lock keeps two threads from each building an instance. Only the
            // application context is kept, so no Activity is held by the singleton.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingManager(appContext.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }


    /** VARIABLE #####################################################################################
     */

    private var billingClient: BillingClient? = null
    private var isBillingClientReady = false
    private var retryCount = 0
    private val retryDelay: Long = 2000 // 초기 재시도 딜레이
    private val maxRetries = 5 // 최대 재시도 횟수

    // BillingManager 내부에서 코루틴 관리를 위한 CoroutineScope
    private val billingManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This flow has no replay and no buffer, so updates emitted while nobody collects are dropped,
     * and emit suspends until every active collector has received the value.
     */
    private val _purchaseUpdates = MutableSharedFlow<PurchaseUpdateData>()
    val purchaseUpdates: Flow<PurchaseUpdateData> = _purchaseUpdates.asSharedFlow()

    // purchase_update_callback
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        billingManagerScope.launch {
            Log.d("BillingManager", "Purchases updated: $billingResult, $purchases")
            _purchaseUpdates.emit(PurchaseUpdateData(billingResult, purchases))
        }
    }

    // init ######################################################################################

    // billingClient 초기화
    suspend fun initializeBillingClient(): BillingResult {

        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        // BillingClient가 이미 생성되었는지 확인
        if (billingClient == null) {
            Log.d("BillingManager", "Initializing billing client...")
            // The client and its purchases listener are built once; later calls reuse them until
            // release clears the client.
            billingClient =
                BillingClient.newBuilder(appContext).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(pendingPurchasesParams).build()
        }

        // 네트워크 상태 변화 관찰
        // BillingClient 상태 확인 및 필요한 경우 연결 시작
        observeNetworkChanges()
        // A client still CONNECTING is reported as OK so that no second startConnection is issued;
        // OK here does not mean setup has finished.
        if (isBillingClientReady || billingClient?.connectionState == BillingClient.ConnectionState.CONNECTING) {
            // 연결이 이미 준비되었거나 연결 중인 경우 OK 상태를 반환
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                .build()
        } else {
            return startBillingConnection()
        }
    }

    // Google Play와의 연결을 설정하고, 결과를 반환하는 suspend 함수입니다.
    private suspend fun startBillingConnection(): BillingResult {
        return suspendCancellableCoroutine { continuation ->
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // 응답 코드가 OK(0)일 경우 성공적으로 연결됨을 확인합니다.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // This flag is what initializeBillingClient, ensureBillingClientReady and
                        // networkObserver check before connecting again.
                        isBillingClientReady = true
                        retryCount = 0 // 성공적으로 연결된 경우 재시도 카운트를 초기화합니다.
                        continuation.resume(billingResult)
                    } else {
                        continuation.resume(billingResult)
                    }
                }

                // The retry is scheduled before the check below, so the pending
                // startBillingConnection call is resumed with SERVICE_DISCONNECTED only after that
                // call has raised retryCount to maxRetries; earlier disconnects leave it waiting.
                override fun onBillingServiceDisconnected() {
                    // 서비스 연결이 끊겼을 때 호출됩니다.
                    // 호출 시점은
                    // 1. 결제 프로세스 중 예기치 않게 네트워크 연결이 끊어졌을때.
                    // 2. google play 구독 서비스 연결 끊어졌을때
                    isBillingClientReady = false
                    Log.e("BillingManager", "Billing service disconnected. Retrying...")
                    retryBillingConnection()

                    // 최대 재시도 횟수를 초과한 경우 연속자를 중단시킵니다.
                    if (retryCount >= maxRetries && continuation.isActive) {
                        val errorBillingResult =
                            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                                .build()
                        continuation.resume(errorBillingResult)
                    }
                }
            })
        }
    }

    // 네트워크가 복구될 때 연결을 재시도하는 옵저버입니다.
    private val networkObserver = Observer<Boolean> { isOnline ->
        if (isOnline && !isBillingClientReady && (billingClient?.connectionState != BillingClient.ConnectionState.CONNECTING)) {
            // 네트워크가 복구되었고 BillingClient가 아직 준비되지 않았다면 연결 재시도
            Log.i("BillingManager", "Network available. Retrying billing connection...")
            retryBillingConnection()
        }
    }

    // 네트워크 상태를 관찰하고, 연결이 복구될 때 연결을 재시도하는 함수입니다.
    private suspend fun observeNetworkChanges() = withContext(Dispatchers.Main) {
        // observeForever is registered on the main thread. This runs on every
        // initializeBillingClient call and is undone only in release.
        NetworkStatusObserver.observeForever(networkObserver)
    }

    // 연결 실패 시 시도 횟수에 비례하여 늘어나는 딜레이로 재시도하는 함수입니다.
    private fun retryBillingConnection() {
        if (retryCount < maxRetries) {
            retryCount++
            val delayTime = retryDelay * retryCount // 시도 횟수에 비례하는 딜레이
            Log.i(
                "BillingManager",
                "Retrying billing connection in $delayTime ms (Attempt: $retryCount/$maxRetries)"
            )

            // 특정 시간 후 연결을 재시도하기 위해 코루틴을 사용합니다.
            billingManagerScope.launch {
                delay(delayTime) // delayTime 후에 재시도
                // When the network is reported offline, the attempt is skipped but still counts
                // toward maxRetries; networkObserver starts a new retry once the network returns.
                if (NetworkStatusObserver.value == true) {
                    try {
                        startBillingConnection()
                    } catch (e: Exception) {
                        Log.e("BillingManager", "Retry failed: ${e.message}")
                    }
                }
            }
        } else {
            // 최대 재시도 횟수에 도달했을 때
            Log.e("BillingManager", "Max retry attempts reached. Giving up. $retryCount")
            // Resetting the count lets a later disconnect or network event start a fresh series of
            // five attempts.
            retryCount = 0 // 재시도 카운터를 초기화하여 외부에서 다시 재시도 가능하게 함
        }
    }


    /** data
     */

    // 미처리된 구매 항목(보류 중인 거래) 확인
    suspend fun checkPendingPurchases(purchaseListener: PurchasesResponseListener) {
        try {
            ensureBillingClientReady()
            val queryPurchaseParams =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            Log.d("BillingManager", "Checking pending purchases...")
            // The result goes to purchaseListener rather than being returned. A null client skips
            // the query silently.
            billingClient?.queryPurchasesAsync(queryPurchaseParams, purchaseListener)
        } catch (e: Exception) {
            Log.i(
                "BillingManager",
                "Exception while checking pending purchases passed ${emptyList<Purchase>()}",
                e
            )
        }
    }

    // 빌링 클라이언트가 연결되었는지 확인하고, 필요시 초기화 및 연결
    private suspend fun ensureBillingClientReady() {
        // This uses the same condition as initializeBillingClient, so a client that is already
        // connecting is not started twice.
        if (!isBillingClientReady && billingClient?.connectionState != BillingClient.ConnectionState.CONNECTING) {
            initializeBillingClient()
        } else {
            Log.d("BillingManager", "Billing client is already ready.")
        }
    }

    // 구독 중이지 않은 경우 구독 상품 조회
    suspend fun queryAvailableProducts(
        productDetailsListener: ProductDetailsResponseListener,
        skuDetailsListener: SkuDetailsResponseListener
    ) {
        ensureBillingClientReady() // Billing 클라이언트가 준비되었는지 확인
        try {
            val resource = appContext.resources // Context에서 resource 가져오기
            // Every ID in this resource array is queried as a subscription.
            val productIds = resource.getStringArray(R.array.product_ids).toList()
            // A non-null OK result selects ProductDetails; any other code, or a null client, falls
            // back to SkuDetails.
            val billingResult = billingClient?.isFeatureSupported("fff")
            if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // ProductDetails 지원을 확인
                Log.d("BillingManager", "Querying ProductDetails...")
                queryProductDetailsAsync(productIds, productDetailsListener)
            } else {
                // ProductDetails 미지원 시 SkuDetails 사용
                Log.d("BillingManager", "ProductDetails not supported. Querying SkuDetails...")
                querySkuDetailsAsync(productIds, skuDetailsListener)
            }
        } catch (e: Exception) {
            // 예외 처리
            Log.e("BillingManager", "Exception while querying available products", e)
        }
    }

    // ProductDetails 분기점 ▽  #############################################

    // 상품 세부 정보 비동기 쿼리
    private suspend fun queryProductDetailsAsync(
        productIds: List<String>, productDetailsListener: ProductDetailsResponseListener
    ): List<ProductDetails> = suspendCoroutine { productDetailsContinuation ->
        // 주어진 productIds 리스트를 기반으로 쿼리 파라미터 생성
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
            productIds.map { productId ->
                // 각 상품 ID에 대해 QueryProductDetailsParams.Product 객체 생성
                // 여기서 상품 타입은 "SUBS"로 구독 상품을 의미
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS).build()
            })
            .build()
        // Billing 클라이언트를 사용하여 상품 세부 정보를 비동기적으로 쿼리
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener)
    }


    // SkuDetails 분기점 ▽  #############################################

    // 구독 상품 SKU 세부 정보를 비동기적으로 쿼리합니다.
    private suspend fun querySkuDetailsAsync(
        productIds: List<String>, skuDetailsListener: SkuDetailsResponseListener
    ): List<SkuDetails> = suspendCoroutine { continuation ->
        val skuList = ArrayList(productIds)
        val queryParams =
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.ProductType.SUBS) // 구독 유형 지정
                .build()
        billingClient?.querySkuDetailsAsync(queryParams, skuDetailsListener)
    }

    // 구글 거래처리####################################

    // ProductDetails를 사용하는 경우 구글 구매 작업 시작
    suspend fun launchProductPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        // The billing flow is launched on the main thread. The !! and [0] throw when the product
        // has no subscription offers or an empty offer list.
        withContext(Dispatchers.Main) {
            // BillingFlowParams 빌드 (다수의 구독 옵션 중 첫 번째 offerToken 사용)
            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).setOfferToken(
                            productDetails.subscriptionOfferDetails!![0].offerToken
                        )
                        .build()
                )
            ).build()

            // 구독 구매 흐름 시작
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }


    // SkuDetails를 사용하는 경우 구글 구매 작업 시작
    suspend fun launchSkuPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
        withContext(Dispatchers.Main) {
            // BillingFlowParams 빌드
            val billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()

            // 구독 구매 흐름 시작
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }

    // handle purchase ▽ ####################################################

    // 구매 상태를 확인하고 필요 시 구매를 승인
    suspend fun handlePurchase(purchase: Purchase): BillingResult {
        try {
            // Purchases in any other state, such as pending, are reported as ITEM_NOT_OWNED and
            // are not acknowledged.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    // 구매 승인 로직

                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                            .build()
                    // If release has cleared the client, the !! throws; the catch below turns that
                    // into ERROR.
                    return billingClient!!.acknowledgePurchase(acknowledgePurchaseParams)
                }
                // An already acknowledged purchase returns OK, so repeated handling of the same
                // purchase is treated as success.
                return BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK).build()

            } else {
                return  BillingResult.newBuilder().
                        setResponseCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED).build()
            }
        } catch (e: Exception) { // 일반적인 Exception을 잡음
            Log.e("BillingManager", "Error acknowledging purchase: ${e.message}", e)
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build()
        }
    }

    // BillingClient 연결 종료
    fun release() {
        // The client is cleared so that the next initializeBillingClient builds a new one.
        billingClient?.endConnection()
        billingClient = null
        isBillingClientReady = false
        // Once the scope is cancelled, the launches for purchase updates and retries no longer run
        // on this instance.
        NetworkStatusObserver.removeObserver(networkObserver)
        // BillingManager가 사용하던 코루틴 취소
        billingManagerScope.cancel()
    }
}
