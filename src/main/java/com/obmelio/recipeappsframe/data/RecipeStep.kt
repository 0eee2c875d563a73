/*
 * One instruction step, read from and written as JSON field "text".
 */
package com.obmelio.recipeappsframe.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecipeStep(@SerialName("text") val step: String)
