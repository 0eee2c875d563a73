/*
 * Drives the onboarding screen from one OnBoardUiState held in a state flow that the UI reads but
 * cannot write. On creation it fills the option list at once, then fetches the saved selections
 * and the onboarding status in coroutines. The UI changes selections with addOption and
 * removeOption, then persists the outcome with saveOnboard or saveOnboardSkip.
 */
package com.obmelio.recipeappsframe.onboarding.ui

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmelio.recipeappsframe.onboarding.data.OnBoardUiState
import com.obmelio.recipeappsframe.onboarding.data.OnboardingRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val repository: OnboardingRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnBoardUiState())
    val uiState: StateFlow<OnBoardUiState> = _uiState.asStateFlow()


    /**
     * loadOptions runs synchronously, so the option list is in the state before either launched
     * load updates it.
     */
    init {
        loadOptions()
        loadSelectedOptions()
        loadOnBoardStatus()
    }

    private fun loadOptions() =
        _uiState.update { state ->
            state.copy(
                combinedList = repository.loadCombinedList()
            )
        }

    private fun loadSelectedOptions() { viewModelScope.launch {
            try {
                // The fetched selections replace whatever selectedOptions holds when the call
                // returns; on failure the error is only logged and the earlier selections stay.
                _uiState.update { it.copy(selectedOptions = repository.getSelectedOptions()) }
            } catch (e: Exception) {
                Log.e("StartViewModel", "Failed to fetch selected options", e)
            }
        }
    }

    fun saveOnboard() { viewModelScope.launch {
            try {
                // The status is written first, so if that call throws, the selections are not
                // saved either.
                repository.saveOnBoardStatus()
                repository.setSelectedOptions(_uiState.value.selectedOptions)
            } catch (e: Exception) {
                Log.e("OnboardingActivity", "Failed to save onboarding data", e)
            }
        }
    }
    fun saveOnboardSkip() {
        viewModelScope.launch {
            try {
                repository.saveOnBoardStatus()
            } catch (e: Exception) {
                Log.e("OnboardingActivity", "Failed to save onboarding skip status", e)
            }
        }
    }

    private fun loadOnBoardStatus() { viewModelScope.launch {
            _uiState.update { state ->
                state.copy(onBoardStatus = repository.getOnBoardStatus())
            }
            // isLoaded is set in an update after the one that stores the status, so observers
            // never see isLoaded without the status.
            _uiState.update { state ->
                state.copy(isLoaded = true)
            }
        }
    }

    fun addOption(option: String) {
        _uiState.update { state ->
            state.copy(selectedOptions = state.selectedOptions + option)
        }
    }

    fun removeOption(option: String) {
        _uiState.update { state ->
            state.copy(selectedOptions = state.selectedOptions - option)
        }
    }

}
