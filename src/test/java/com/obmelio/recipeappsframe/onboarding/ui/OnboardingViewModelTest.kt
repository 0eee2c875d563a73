/*
 * Builds OnboardingViewModel on a real OnboardingRepository and checks how its state lines up with
 * PreferencesHelper. The test checks that the saved options load into uiState and that add and
 * remove change only the in-memory selection. It then checks that skipping saves the status but
 * keeps the old options, while saveOnboard writes the new ones.
 */
package com.obmelio.recipeappsframe.onboarding.ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import com.obmelio.recipeappsframe.onboarding.data.OnboardingRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OnboardingViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each call builds a new model, which reads the stored preferences again.
     */
    private fun model() = OnboardingViewModel(OnboardingRepository(context))

    @Test
    fun optionsToggleFromTheSavedOnesAndSkipKeepsTheOldOnes() {
        PreferencesHelper.setSelectedOptions(context, setOf("Chocolate"))
        val model = model()
        with(model.uiState.value) {
            // The state is read right after construction and is expected to be loaded already.
            assertTrue(isLoaded)
            assertFalse(onBoardStatus)
            assertEquals(setOf("Chocolate"), selectedOptions)
            // The combined list is expected to start with Chocolate paired with its drawable.
            assertEquals("Chocolate" to R.drawable.common_chocolate, combinedList.first())
        }

        model.addOption("Lemon")
        // Adding the same option twice leaves one copy, and removing an option that was never
        // chosen changes nothing.
        model.addOption("Lemon")
        model.removeOption("Chocolate")
        model.removeOption("Vanilla")
        assertEquals(setOf("Lemon"), model.uiState.value.selectedOptions)

        model.saveOnboardSkip()
        assertTrue(PreferencesHelper.getOnBoardStatus(context))
        // Skip saves the status but leaves the stored options at Chocolate, not the in-memory
        // Lemon.
        assertEquals(setOf("Chocolate"), PreferencesHelper.getSelectedOptions(context))

        model.saveOnboard()
        assertEquals(setOf("Lemon"), PreferencesHelper.getSelectedOptions(context))
        // A new model reads the saved status back as true.
        assertTrue(model().uiState.value.onBoardStatus)
    }
}
