/*
 * Launches SearchActivity through the compose rule. The test expects three suggestions at first,
 * and after the digit "2" is typed it expects only the second one to remain.
 */
package com.obmelio.recipeappsframe.homecompose.ui.search.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SearchActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<SearchActivity>()

    @Test
    fun typingFiltersTheSuggestions() {
        (1..3).forEach { rule.onNodeWithText("Suggestion $it").assertIsDisplayed() }

        // hasSetTextAction finds the editable field, and onNode fails if more than one such node
        // exists.
        rule.onNode(hasSetTextAction()).performTextInput("2")

        rule.onNodeWithText("Suggestion 2").assertIsDisplayed()
        // Suggestions whose text lacks the typed "2" must be gone from the tree entirely, not just
        // hidden.
        rule.onNodeWithText("Suggestion 1").assertDoesNotExist()
        rule.onNodeWithText("Suggestion 3").assertDoesNotExist()
    }
}
