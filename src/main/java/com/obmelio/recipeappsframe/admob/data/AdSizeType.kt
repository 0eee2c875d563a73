package com.obmelio.recipeappsframe.admob.data

sealed class AdSizeType {
    /** Full-width banner anchored to the screen edge. */
    object AnchorAdaptive : AdSizeType()

    /** Banner inside the content, at most height dp tall. */
    class InlineAdaptive(val height: Int) : AdSizeType()
}
