/*
 * Reads the current Compose configuration to sort the screen into phone or tablet and portrait or
 * landscape, and to find the window width class. Every function here except extractNumber must run
 * inside composition. getDeviceType builds on isTablet and isPortrait, and getWindowSizeClass on
 * the two dp sizes.
 */
package com.obmelio.recipeappsframe

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.window.core.layout.WindowSizeClass
import androidx.window.core.layout.WindowWidthSizeClass

/** A phone in landscape still counts as PHONE_PORTRAIT. */
enum class DeviceType { PHONE_PORTRAIT, TABLET_PORTRAIT, TABLET_LANDSCAPE }

object CommonHelper {
    @Composable
    fun getScreenWidthInDp(): Int = LocalConfiguration.current.screenWidthDp

    @Composable
    fun getScreenHeightInDp(): Int = LocalConfiguration.current.screenHeightDp

    /**
     * The 600 dp threshold is on the smallest width, so rotating a device never changes the
     * answer.
     */
    @Composable
    fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

    /**
     * Only ORIENTATION_LANDSCAPE counts as landscape, so an undefined orientation is treated as
     * portrait.
     */
    @Composable
    fun isPortrait(): Boolean =
        LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE

    /**
     * Orientation is checked only for tablets. A phone with a 400 dp smallest width gives
     * PHONE_PORTRAIT either way, and a 700 dp tablet gives TABLET_LANDSCAPE only when it is
     * rotated.
     */
    @Composable
    fun getDeviceType(): DeviceType = when {
        !isTablet() -> DeviceType.PHONE_PORTRAIT
        isPortrait() -> DeviceType.TABLET_PORTRAIT
        else -> DeviceType.TABLET_LANDSCAPE
    }

    /**
     * The class comes from the configuration's dp sizes: a 700 dp wide screen falls in the medium
     * width class.
     */
    @Composable
    fun getWindowSizeClass(): WindowWidthSizeClass = WindowSizeClass.compute(
        getScreenWidthInDp().toFloat(), getScreenHeightInDp().toFloat()
    ).windowWidthSizeClass

    /** The first number in value ("18-24 serving(s)" gives "18", "349.7 kcal" gives "349.7"), or null. */
    fun extractNumber(value: String): String? = Regex("\\d+(\\.\\d+)?").find(value)?.value
}
