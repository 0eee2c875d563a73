package com.obmelio.recipeappsframe

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Premium flag of this process; only the billing flow calls setPremium. */
object AppState {
    private val _isPremium = MutableStateFlow(false)
    val isPremium: StateFlow<Boolean> = _isPremium.asStateFlow()

    fun setPremium(value: Boolean) {
        _isPremium.value = value
    }
}

fun isPremiumState(): Boolean = AppState.isPremium.value
