/*
 * Fixed user-facing error messages; HomeList recognises NOT_SELECTED by comparing an exception's
 * message with its text.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.data

enum class ErrorType(val message: String) {
    FILE_LOAD_ERROR("The file could not be loaded."),
    JSON_PARSE_ERROR("The data could not be read."),
    NO_CATEGORY_FOUND("No category was found."),
    NOT_SELECTED("No preference is selected."),
    NO_MATCH_FOUND("No recipe matches your preferences.")
}
