package com.obmelio.recipeappsframe.ridaAi.data

import kotlinx.serialization.Serializable

/** A plain-text Rida reply, sent when no recipe matches. */
@Serializable
data class ChatResponse(val reply: String)
