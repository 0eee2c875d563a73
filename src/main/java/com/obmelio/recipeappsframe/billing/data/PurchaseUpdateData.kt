/*
 * Holds a billing result together with its purchases, which may be null.
 */
package com.obmelio.recipeappsframe.billing.data

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchaseUpdateData(val billingResult: BillingResult, val purchases: List<Purchase>?)
