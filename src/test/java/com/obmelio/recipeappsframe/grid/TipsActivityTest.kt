/*
 * Launches TipsActivity through createAndroidComposeRule and checks how a tip card expands and
 * collapses. Collapsed, the card shows the first 100 characters of its tip under the title Measure
 * Properly. Read More on the first card shows the whole text, and Read Less shortens it again and
 * then disappears.
 */
package com.obmelio.recipeappsframe.grid

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TipsActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<TipsActivity>()

    @Test
    fun readMoreShowsTheWholeTipAndReadLessShortensIt() {
        val tip = "Baking is chemistry, so measure carefully. Spoon flour into the cup and level it with a knife " +
            "instead of scooping, which packs in too much flour and makes a dry cake. A kitchen scale is the most " +
            "accurate tool of all."
        // Waiting for a Read More button means the tip cards have been composed.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Read More").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Measure Properly").assertIsDisplayed()
        // onNodeWithText needs an exact match, so the collapsed text must be exactly the first 100
        // characters, with nothing appended.
        rule.onNodeWithText(tip.take(100)).assertIsDisplayed()

        rule.onAllNodesWithText("Read More").onFirst().performClick()
        rule.onNodeWithText(tip).assertIsDisplayed()

        rule.onNodeWithText("Read Less").performClick()
        rule.onNodeWithText(tip.take(100)).assertIsDisplayed()
        rule.onNodeWithText("Read Less").assertDoesNotExist()
    }
}
