/*
 * Serializable wrapper carrying a list of ResponseAi messages through kotlinx.serialization.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

@Serializable
data class ResponseListAi(
    val messageList: List<ResponseAi>
)
