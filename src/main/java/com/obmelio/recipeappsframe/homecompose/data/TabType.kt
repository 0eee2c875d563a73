package com.obmelio.recipeappsframe.homecompose.data

import androidx.annotation.StringRes
import com.obmelio.recipeappsframe.R

/** The bottom tabs; each name in lower case is its navigation route. */
enum class TabType(@StringRes val displayName: Int) {
    HOME(R.string.home),
    LIST(R.string.list),
    AI(R.string.ai),
    FAVOURITES(R.string.favourites);

    companion object {
        /** The tab whose route is name, ignoring case; HOME for any other name. */
        fun fromString(name: String): TabType = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: HOME
    }
}
