/*
 * Renders the premium subscription screen by switching on BillingUiState: a spinner while loading,
 * the plan list when products exist, and dialogs for errors, acknowledged purchases and
 * cancellations. PremiumSubscriptionScreen turns the scroll position into top bar colours and
 * picks a portrait or landscape layout. Both layouts stack the header, benefits, plan selector and
 * billing info, and pass the tapped plan index, with the Activity, to onPurchase. Retry and cancel
 * paths call onInitialize, while exit, the back arrow and confirming a purchase call
 * onClickDismiss.
 */
package com.obmelio.recipeappsframe.billing.ui

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.billing.data.BillingUiState
import com.obmelio.recipeappsframe.billing.data.CustomProduct
import com.obmelio.recipeappsframe.billing.data.sampleProducts
import kotlinx.coroutines.launch

/**
 * Callers drive this screen only through billingState and the three callbacks; it keeps no billing
 * data of its own, only local dialog flags and scroll-derived colours.
 */
@Composable
fun PremiumSubscriptionScreen(
    activity: Activity?, billingState : BillingUiState, onPurchase : (Activity, Int) -> Unit,  onInitialize: () -> Unit, onClickDismiss: () -> Unit
){
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current
    // Scroll threshold in dp at which the top bar stops being transparent. On a 400 dp wide screen
    // it is 300 dp. Below 100 dp of width it goes negative, so the bar is opaque from the start.
    val headerSize = screenWidth - 100
    // derivedStateOf recomputes on every scroll change, but readers recompose only when the dp
    // value they compare actually flips the result.
    val scrollInDp by remember {
        derivedStateOf {
            with(density) { scrollState.value.toDp() }
        }
    }
    // Theme colours are read here because MaterialTheme.colorScheme is a composable getter and
    // cannot be called inside the derivedStateOf lambdas below.
    val background = MaterialTheme.colorScheme.background
    val onBackground = MaterialTheme.colorScheme.onBackground

    // The bar is transparent while the header image is still in view and takes the background
    // colour once scrolled past headerSize. For example, on a 400 dp screen, a scroll of 350 dp is
    // over 300 dp, so it gives background.
    val screenBackground by remember {
        derivedStateOf {
            when {
                scrollInDp > headerSize.dp -> {
                    background
                }
                else -> {
                    Color.Transparent
                }
            }
        }
    }

    // The icon and title colour follows the same threshold: black over the image, onBackground
    // once the bar is opaque, so it contrasts in both cases.
    val screenContent by remember {
        derivedStateOf {
            when {
                scrollInDp > headerSize.dp -> {
                    onBackground
                }
                else -> {
                    Color.Black
                }
            }
        }
    }

    // Disabled, so system back is not intercepted and this lambda never runs; only the toolbar
    // arrow calls onClickDismiss.
    BackHandler(enabled = false) {
        coroutineScope.launch { onClickDismiss() }
    }

    when (billingState) {
        is BillingUiState.Loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        is BillingUiState.ProductsAvailable -> {
            val customProductList = billingState.customProduct
            // An empty product list shows a message instead of a plan selector with nothing to
            // pick.
            if (customProductList.isNotEmpty()) {
                // Only the portrait layout receives the scroll-driven colours; landscape uses
                // fixed theme colours inside a Scaffold.
                if (CommonHelper.isPortrait()) {
                    // If activity is null, a plan tap is silently ignored, because onPurchase
                    // needs a non-null Activity.
                    PremiumPortraitView(
                        scrollState, screenBackground, onClickDismiss, customProductList, screenContent
                    ) { selectedPosition ->
                        activity?.let { onPurchase(it, selectedPosition) }
                    }
                } else {
                    PremiumLandscapeView(scrollState, onClickDismiss, customProductList) { selectedPosition ->
                        activity?.let { onPurchase(it, selectedPosition) }
                    }
                }
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.no_products_available),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onBackground,
                            fontFamily = FontFamily(Font(R.font.helvetica)),
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
            }
        }

        is BillingUiState.Error -> {
            // Keyed on the state, not saveable. The dialog reappears after a configuration change,
            // and again for every new Error, even one that follows another between two frames.
            val showError = remember(billingState) { mutableStateOf(true) }
            if (showError.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Both buttons hide the dialog first. Retry then asks the caller to reload
                    // billing, and Exit leaves the screen.
                    CommonDialog(
                        title = stringResource(R.string.error),
                        description = stringResource(id = billingState.messageId),
                        textConfirm = stringResource(R.string.retry),
                        onConfirm = {
                            showError.value = false
                            onInitialize()
                        },
                        textDismiss = stringResource(R.string.exit),
                        onDismiss = {
                            showError.value = false
                            onClickDismiss()
                        },
                    )
                }
            }
        }

        is BillingUiState.NoPurchasesOrProducts -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // This message is a literal, unlike the no_products_available text above, so it is
                // not localized.
                Text(
                    text = "No purchases or products available.",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontFamily = FontFamily(Font(R.font.helvetica)),
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }

        is BillingUiState.PurchasesAcknowledged -> {
            // map is inline, so the composable stringResource can be called per element; each
            // purchase entry is a string resource id.
            val products = billingState.purchases.map { stringResource(id = it) }
            // The thank_you text is followed directly by the list with no separator. Purchases A
            // and B give "<thank_you>- A\n- B", which is then inserted into
            // enjoy_premium_experience.
            val thankYouMessage =
                stringResource(R.string.thank_you) + products.joinToString("\n") { "- $it" }
            // rememberSaveable keeps a dismissed dialog hidden across configuration changes while
            // this branch stays composed; leaving the branch and returning starts it visible
            // again.
            var showDialog by rememberSaveable { mutableStateOf(true) }
            if (showDialog) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

                    CommonDialog(
                        title = stringResource(R.string.congratulations),
                        description = stringResource(R.string.enjoy_premium_experience, thankYouMessage),
                        textConfirm = stringResource(R.string.ok),
                        onConfirm = {
                            showDialog = false
                            onClickDismiss()
                        },
                        showCancel = true
                    )
                }
            }
        }

        // UserCanceled is matched by equality rather than is, so it is a single object state.
        BillingUiState.UserCanceled -> {
            var showPopup by rememberSaveable { mutableStateOf(true) }
            if (showPopup) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Tapping outside and pressing OK do the same thing: hide the popup and
                    // reinitialize billing so the plans can load again.
                    AlertDialog(
                        onDismissRequest = {
                            showPopup = false
                            onInitialize()
                        },
                        confirmButton = {
                            Button(onClick = {
                                showPopup = false
                                onInitialize()
                            }) {
                                Text(stringResource(R.string.ok))
                            }
                        },
                        title = { Text(stringResource(R.string.upgrade_required)) },
                        text = { Text(stringResource(R.string.enjoy_premium_message)) }
                    )
                }
            }
        }

    }
}

/**
 * The TopAppBar is emitted after the scrolling Column, not inside it, so it does not scroll away.
 * The colours passed in let it stay see-through over the image until the header is gone.
 */
@Composable
fun PremiumPortraitView(
    scrollState: ScrollState,
    background: Color,
    onClickDismiss: () -> Unit,
    customProductList: List<CustomProduct>,
    contentColor: Color,
    onClick: (selectedPosition : Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(0.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header image height comes from CommonHelper.getScreenWidthInDp(), and
        // ContentScale.Crop fills that box without distortion.
        Image(
            painter = painterResource(id = R.drawable.premium_page),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(CommonHelper.getScreenWidthInDp().dp),
            contentScale = ContentScale.Crop
        )
        // Fixed gaps around the sections: 16 dp before the header, 16 dp before the plans and 32
        // dp at the bottom so the last text is not flush with the edge.
        Spacer(modifier = Modifier.height(16.dp))
        HeaderSection()
        BenefitsSection()
        Spacer(modifier = Modifier.height(16.dp))

        // The selected plan index is forwarded unchanged; its meaning as a position in
        // customProductList is up to the caller's onPurchase.
        SubscriptionPlansUISection(customProductList) { selectedPosition ->
            onClick(selectedPosition)
        }

        InfoBillingSection()
        Spacer(modifier = Modifier.height(32.dp))

    }

    TopAppBar(
        title = { Text("") },
        navigationIcon = {
            IconButton(onClick = onClickDismiss) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back Button"
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = background,
            navigationIconContentColor = contentColor,
            titleContentColor = contentColor
        )
    )
}

/**
 * Side-by-side layout. The image weight of 0.8 against the column's 1 gives the image about 44% of
 * the row width and the scrolling column about 56%.
 */
@Composable
fun PremiumLandscapeView(
    scrollState: ScrollState,
    onClickDismiss: () -> Unit,
    customProductList: List<CustomProduct>,
    onClick: (selectedPosition : Int) -> Unit
) {
    // The Scaffold's innerPadding keeps the row below the fixed top bar, so no scroll-based colour
    // change is needed here.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_premium)) },
                navigationIcon = {
                    IconButton(onClick = onClickDismiss) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back Button"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                )
            )
        }
    ) { innerPadding ->
        Row(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(innerPadding)
                .padding(start = 16.dp, end = 16.dp)
                .clip(MaterialTheme.shapes.medium)
        ) {
            Image(
                painter = painterResource(id = R.drawable.premium_page),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.8f),
                contentScale = ContentScale.Crop
            )
            // It uses the caller's scrollState, so the parent's scroll-derived colours still track
            // this column even though this layout does not use them.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(0.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                HeaderSection()
                BenefitsSection()

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The banner is shown only in this landscape layout, between the benefits and
                    // the plan selector.
                    BannerAd(
                        modifier = Modifier.padding(vertical = 8.dp),
                        adUnitId = "premium_landscape"
                    )
                }

                SubscriptionPlansUISection(customProductList) { selectedPosition ->
                    onClick(selectedPosition)
                }

                InfoBillingSection()
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Previews feed sampleProducts directly and ignore plan taps, so no billing state or activity is
 * needed.
 */
@Preview(showBackground = true)
@Composable
fun PremiumSubscriptionScreenLandscape() {
    val scrollState = rememberScrollState()
    PremiumLandscapeView(
        scrollState = scrollState,
        onClickDismiss = {},
        customProductList = sampleProducts,
        onClick = { selectedPosition -> }
    )
}


/**
 * The portrait preview passes Transparent and Black, the colours the live screen uses before the
 * header has scrolled past its threshold.
 */
@Preview(showBackground = true)
@Composable
fun PremiumSubscriptionScreenPortrait() {
    val scrollState = rememberScrollState()
    PremiumPortraitView(
        scrollState = scrollState,
        background = Color.Transparent,
        onClickDismiss = {},
        customProductList = sampleProducts,
        contentColor = Color.Black
    ) { selectedPosition -> }
}
