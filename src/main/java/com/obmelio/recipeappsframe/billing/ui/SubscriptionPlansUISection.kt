/*
 * Renders a product list as tappable subscription cards, or a centred message when the list is
 * empty. Each card shows a plan name cut out of the product title, then one block per offer with
 * an optional trial badge, an optional savings badge and a price line. Tapping anywhere on a card
 * passes that product's index field to onClickPurchase. When a product's first offer has nonzero
 * savings, the looping animation from LottieOffer is overlaid at the card's right edge.
 */
package com.obmelio.recipeappsframe.billing.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.billing.data.CustomProduct
import com.obmelio.recipeappsframe.billing.data.sampleProducts

/**
 * The click lambda receives card.index, the product's own index field, not its position in
 * customProductList and not the position of an offer. Every offer of a product shares one card, so
 * the caller chooses which offer to buy from that index alone.
 */
@Suppress("DEPRECATION")
@Composable
fun SubscriptionPlansUISection(
    customProductList: List<CustomProduct>,
    onClickPurchase: (offerIndex: Int) -> Unit
) {
    // An empty list skips all card layout and falls through to the single message in the else
    // branch.
    if (customProductList.isNotEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // substringAfter and substringBefore each return the whole string when their delimiter
            // is missing. For example, with the resource strings "Premium " and " (", the title
            // "Premium Gold (App)" yields "Gold", while a title with neither delimiter is shown
            // whole.
            customProductList.forEach { card ->
                // Extract plan name from the product title
                val planName = card.title
                    .substringAfter(stringResource(R.string.premium_title_pre_limiter))
                    .substringBefore(stringResource(R.string.product_title_delimiter))
                // Subscription plan card
                Card(
                    onClick = {onClickPurchase(card.index)},
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest // Very light background
                    ),
                    border = BorderStroke(0.dp, MaterialTheme.colorScheme.surfaceContainerHigh) // Subtle border
                ) {
                    // The Box lets the offer column and the optional animation share the same
                    // area. The animation is drawn later, so it sits on top of the column, and its
                    // own align call overrides the TopStart default.
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart // Position content at top of box
                    ) {
                        // Main content column - filling width
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Plan header
                            Text(
                                text = planName.uppercase(),
                                style = MaterialTheme.typography.labelLarge.copy(
                                    color = MaterialTheme.colorScheme.onSurface.copy(0.5f), // Dimmed
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily(Font(R.font.helvetica)),
                                    letterSpacing = 2.sp
                                )
                            )
                            // Offers are stacked in list order inside one column. The badges come
                            // before each offer's price row, so a product with two offers shows
                            // badge, price, badge, price.
                            card.offers.forEach { offer ->
                                // Offer badges
                                if (offer.isTrial) {
                                    // The padding before clip and background acts as an outer
                                    // margin below the badge. The padding after them is the inner
                                    // space around the text, inside the coloured shape.
                                    Text(
                                        text = "FREE TRIAL OFFER",
                                        modifier = Modifier
                                            .wrapContentWidth()
                                            .padding(
                                                top = 0.dp,
                                                bottom = 4.dp
                                            )
                                            .clip(MaterialTheme.shapes.extraSmall)
                                            .background(MaterialTheme.colorScheme.primaryContainer)
                                            .padding(
                                                horizontal = 8.dp,
                                                vertical = 4.dp
                                            ),
                                        color = MaterialTheme.colorScheme.primary,
                                        textAlign = TextAlign.Left,
                                        style = MaterialTheme.typography.titleSmall.copy(
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily.Default
                                        )
                                    )
                                }
                                // The savings value is compared exactly against 0.0, so any other
                                // value, including a negative one, shows the savings badge.
                                if (offer.savingsPercentage != 0.0) {
                                    // This badge uses the same margin, clip, background and inner
                                    // padding chain as the trial badge, so both badges look alike.
                                    Text(
                                        text = buildAnnotatedString {
                                            // Only the yearly equivalent price is struck through.
                                            // The "SAVE" part after it stays plain.
                                            withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                                                // The value is inserted through its string form
                                                // after a fixed rupee sign, with no currency
                                                // formatting. The trailing space here plus the
                                                // leading space of the next append leave two spaces
                                                // between the parts.
                                                append("₹${offer.yearlyEquivalentPrice} ")
                                            }
                                            // The percentage is printed as a Double. For example,
                                            // 25.0 renders as "SAVE 25.0 %" with a space before
                                            // the percent sign.
                                            append(" SAVE ${offer.savingsPercentage} %")
                                        },
                                        modifier = Modifier
                                            .wrapContentWidth()
                                            .padding(
                                                top = 0.dp,
                                                bottom = 4.dp
                                            )
                                            .clip(MaterialTheme.shapes.extraSmall)
                                            .background(MaterialTheme.colorScheme.primaryContainer)
                                            .padding(
                                                horizontal = 8.dp,
                                                vertical = 4.dp
                                            ),
                                        color = MaterialTheme.colorScheme.primary,
                                        textAlign = TextAlign.Left,
                                        style = MaterialTheme.typography.titleSmall.copy(
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily.Default
                                        )
                                    )
                                }
                                // The price label matches the exact text "Free", case-sensitive.
                                // "Free" becomes "Free for", and any other value, such as "₹99",
                                // becomes "Price: ₹99 for".
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Formatted price text
                                    val priceText = if (offer.formattedPrice == "Free") {
                                        "${offer.formattedPrice} for"
                                    } else {
                                        "Price: ${offer.formattedPrice} for"
                                    }
                                    // This label and the billing-period Text sit side by side with
                                    // 8dp between them, so together they read as one phrase ending
                                    // in the billing period.
                                    Text(
                                        text = priceText,
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            color = MaterialTheme.colorScheme.onSurface,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily(Font(R.font.helvetica))
                                        )
                                    )
                                    // Billing period text
                                    Text(
                                        text = offer.billingPeriod,
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            color = MaterialTheme.colorScheme.onSurface,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily(Font(R.font.helvetica))
                                        )
                                    )
                                }
                            }
                        }
                        // Only the first offer decides whether the animation appears, even if a
                        // later offer has savings. offers[0] requires every product to have at
                        // least one offer; an empty offers list throws here.
                        if (card.offers[0].savingsPercentage != 0.0) {
                            // The 60dp box is centred vertically against the card's right edge,
                            // 16dp in from the end, and can overlap the offer text on narrow
                            // cards.
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .padding(end = 16.dp)
                                    .size(60.dp)
                            ) { LottieOffer() }
                        }
                    }

                }
            }
        }
    } else {
        // The message is a fixed literal rather than a string resource.
        Text(
            text = "No subscription plans available",
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Fills whatever size its parent gives it, here the 60dp box in the card overlay. The remembered
 * composition keeps the raw resource from being parsed again on each recomposition.
 */
@Composable
fun LottieOffer() {
    // Load Lottie composition from raw resource
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.discount)
    )
    // Create animation state - loops indefinitely
    val progress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever
    )
    // TopStart only matters if the animation ends up smaller than this box; with both filling the
    // parent, the alignment has no visible effect.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.fillMaxSize()
    ) {
        // Passing progress as a lambda means the value is read when the animation is drawn, so
        // each animation frame does not force this composable to recompose.
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier.fillMaxSize()
        )
    }

}

@Preview
@Composable
fun SubscriptionPlansUISectionPreview() {
    // Preview data comes from sampleProducts, and purchase taps do nothing.
    SubscriptionPlansUISection(sampleProducts) {}
}
