package com.obmelio.recipeappsframe.onboarding.data

import android.content.Context
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper

class OnboardingRepository(private val context: Context) {

    /** Each flavour word with its image; the words are what HomeRepository matches in recipes. */
    fun loadCombinedList(): List<Pair<String, Int>> = listOf(
        R.string.chocolate to R.drawable.common_chocolate,
        R.string.vanilla to R.drawable.common_vanilla,
        R.string.strawberry to R.drawable.common_strawberry,
        R.string.lemon to R.drawable.common_lemon,
        R.string.caramel to R.drawable.common_caramel,
        R.string.coffee to R.drawable.common_coffee,
        R.string.coconut to R.drawable.common_coconut,
        R.string.banana to R.drawable.common_banana,
        R.string.blueberry to R.drawable.common_blueberry,
        R.string.raspberry to R.drawable.common_raspberry,
        R.string.orange to R.drawable.common_orange,
        R.string.pineapple to R.drawable.common_pineapple,
        R.string.carrot to R.drawable.common_carrot,
        R.string.pumpkin to R.drawable.common_pumpkin,
        R.string.almond to R.drawable.common_almond,
        R.string.hazelnut to R.drawable.common_hazelnut,
        R.string.walnut to R.drawable.common_walnut,
        R.string.cinnamon to R.drawable.common_cinamon,
        R.string.buttermilk to R.drawable.common_buttermilk,
        R.string.creamy to R.drawable.common_cream,
        R.string.whipped to R.drawable.common_whipped_cream,
        R.string.glaze to R.drawable.common_glaze,
        R.string.fruit to R.drawable.common_fruits,
        R.string.moist to R.drawable.common_moist,
        R.string.rainbow to R.drawable.common_rainbow
    ).map { (word, image) -> context.getString(word) to image }

    fun getSelectedOptions(): Set<String> = PreferencesHelper.getSelectedOptions(context)

    fun saveOnBoardStatus() = PreferencesHelper.saveOnBoardStatus(context)

    fun setSelectedOptions(options: Set<String>) = PreferencesHelper.setSelectedOptions(context, options)

    fun getOnBoardStatus(): Boolean = PreferencesHelper.getOnBoardStatus(context)
}
