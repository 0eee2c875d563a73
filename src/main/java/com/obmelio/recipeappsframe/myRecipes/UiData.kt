package com.obmelio.recipeappsframe.myRecipes

import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse

data class TimeState(
    val cookHours: Int = 0,
    val cookMinutes: Int = 0,
    val prepHours: Int = 0,
    val prepMinutes: Int = 0
)

data class UiData(
    val recipe: RecipeResponse,
    val isLoading: Boolean = false,
    val categories: List<String> = emptyList(),
    val timeState: TimeState = TimeState()
)
