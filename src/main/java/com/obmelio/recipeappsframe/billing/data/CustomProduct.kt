package com.obmelio.recipeappsframe.billing.data

/** A plan shown on the premium screen; index is its position in the queried product list. */
class CustomProduct(val title: String, val index: Int, val offers: List<PricingOffer>)

class PricingOffer(
    val isTrial: Boolean,
    val formattedPrice: String,
    val billingPeriod: String,
    val savingsPercentage: Double = 0.0,
    val yearlyEquivalentPrice: String = ""
)

val sampleProducts = listOf(
    CustomProduct("Premium Weekly", 0, listOf(PricingOffer(true, "₹49.00", "P1W"))),
    CustomProduct("Premium Monthly", 1, listOf(PricingOffer(false, "₹149.00", "P1M", 30.0, "212.33"))),
    CustomProduct("Premium Yearly", 2, listOf(PricingOffer(false, "₹999.00", "P1Y", 61.0, "2548.00")))
)
