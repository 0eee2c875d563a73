package com.obmelio.recipeappsframe

/** Premium flag of this process; only the billing flow calls setPremium. */
object AppState {
    @Volatile
    internal var premium = false
        private set

    fun setPremium(value: Boolean) {
        premium = value
    }
}

fun isPremiumState(): Boolean = AppState.premium
