package com.obmelio.recipeappsframe

object DrawableResources {
    /** The R.drawable id named name, or 0 when there is none (URLs give 0). */
    fun getDrawableResId(name: String): Int =
        runCatching { R.drawable::class.java.getField(name).getInt(null) }.getOrDefault(0)
}
