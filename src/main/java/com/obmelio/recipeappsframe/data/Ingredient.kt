/*
 * A serializable ingredient line whose selected and struck flags default to false when absent.
 */
package com.obmelio.recipeappsframe.data

import kotlinx.serialization.Serializable

@Serializable
data class Ingredient(val name: String, val isSelected: Boolean = false, val isStruck: Boolean = false)
