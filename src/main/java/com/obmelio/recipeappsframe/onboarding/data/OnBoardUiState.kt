package com.obmelio.recipeappsframe.onboarding.data

/** combinedList pairs each taste word with its image. */
data class OnBoardUiState(
    val combinedList: List<Pair<String, Int>> = emptyList(),
    val selectedOptions: Set<String> = emptySet(),
    val onBoardStatus: Boolean = false,
    val isLoaded: Boolean = false
)
