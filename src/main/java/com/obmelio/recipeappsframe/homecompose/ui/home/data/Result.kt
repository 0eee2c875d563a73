/*
 * Models a load outcome as success carrying data, failure carrying an exception, or an in-progress
 * state; Error and Loading fit any Result type.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>() {
        /**
         * Two Errors are equal when their exceptions are equal, so hashCode uses only the
         * exception.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is Error && exception == other.exception
        }

        override fun hashCode(): Int {
            return exception.hashCode()
        }
    }

    data object Loading : Result<Nothing>()
}
