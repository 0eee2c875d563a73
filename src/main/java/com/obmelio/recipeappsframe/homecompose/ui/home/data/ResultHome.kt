/*
 * A two-state outcome, success with data or failure with an exception, with no loading state.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

sealed class ResultHome<out T> {
    data class Success<out T>(val data: T) : ResultHome<T>()
    data class Error(val exception: Exception) : ResultHome<Nothing>() {
        /**
         * Equality and hashing both depend only on the wrapped exception.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is Error && exception == other.exception
        }

        override fun hashCode(): Int {
            return exception.hashCode()
        }
    }
}
