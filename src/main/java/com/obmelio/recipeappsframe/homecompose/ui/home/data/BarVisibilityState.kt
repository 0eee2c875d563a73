/*
 * Holds one flag; ParentHomeCompose shows both home bars only while it is true.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

data class BarVisibilityState(val isTopBarVisible: Boolean)
