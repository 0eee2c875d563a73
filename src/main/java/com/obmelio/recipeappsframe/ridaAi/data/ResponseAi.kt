package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

/** One reply of the recipe chat. */
@Serializable
data class ResponseAi(val response: String)
