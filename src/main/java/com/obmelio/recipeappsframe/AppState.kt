package com.obmelio.recipeappsframe

import androidx.compose.runtime.mutableStateOf

/**
 * Premium flag of this process; only the billing flow calls setPremium. It is Compose state, so
 * composables that call isPremiumState() redraw when it changes.
 */
object AppState {
    internal val premiumState = mutableStateOf(false)

    fun setPremium(value: Boolean) {
        premiumState.value = value
    }
}

fun isPremiumState(): Boolean = AppState.premiumState.value
