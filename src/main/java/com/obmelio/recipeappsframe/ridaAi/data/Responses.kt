/*
 * Serializable holder where either response may be absent; omitted fields default to null.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

@Serializable
data class Responses(
    val chatResponse: ChatResponse? = null,
    val recipeResponse: RecipeResponse? = null,
)
