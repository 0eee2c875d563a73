/*
 * Keeps the state of an add-recipe form and saves the recipe through RecipeCollectionRepository.
 * On creation it loads categories into the shared UiData flow. The screen then sends edits through
 * updateRecipe and the time setters, which keep the recipe's ISO 8601 style duration strings in
 * step with the raw hour and minute fields of timeState. saveRecipe validates first, publishing
 * per-field errors to validationState, and starts the save only when every check passes. One-off
 * outcomes such as errors, success and navigation go through a Channel, so each one reaches a
 * collector once and is not replayed the way state is.
 */
package com.obmelio.recipeappsframe.myRecipes.addRecipe.ui

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.myRecipes.UiData
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddRecipeViewModel(
    private val recipeCollectionRepository: RecipeCollectionRepository
) : ViewModel() {

    companion object {
        private const val TAG = "AddRecipeViewModel"
    }

    data class ValidationState(
        val nameError: String? = null,
        val ingredientsError: String? = null,
        val instructionsError: String? = null,
        val nutritionError: String? = null
    )

    private val _validationState = MutableStateFlow(ValidationState())
    val validationState: StateFlow<ValidationState> = _validationState.asStateFlow()

    /**
     * A default Channel has no buffer, so emitUiEvent suspends until the UI collects the event,
     * and receiveAsFlow hands each event to just one collector.
     */
    private val _uiEvent = Channel<UiEvent>()
    val uiEvent: Flow<UiEvent> = _uiEvent.receiveAsFlow()

    private val _uiData = MutableStateFlow(UiData(RecipeResponse.empty()))
    val uiData: StateFlow<UiData> = _uiData.asStateFlow()

    init {
        loadCategories()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            try {
                // Both the success path and the failure path clear isLoading after the repository
                // call.
                _uiData.update { it.copy(isLoading = true) }
                val categories = recipeCollectionRepository.getCategories()
                _uiData.update { it.copy(
                    categories = categories,
                    isLoading = false
                ) }
            } catch (e: Exception) {
                _uiData.update { it.copy(isLoading = false) }
                emitUiEvent(UiEvent.ShowError("Failed to load categories: ${e.message}"))
            }
        }
    }

    fun updateRecipe(newRecipe: RecipeResponse) {
        _uiData.update { it.copy(recipe = newRecipe) }
    }


    /**
     * The raw values go into timeState and the formatted string into the recipe. Minutes are not
     * carried into hours here, so (0, 90) becomes "PT0H90M".
     */
    fun updateCookTime(hours: Int, minutes: Int) {
        viewModelScope.launch {

            val newTimeState = _uiData.value.timeState.copy(
                cookHours = hours,
                cookMinutes = minutes
            )
            val formattedTime = formatTime(hours, minutes)
            _uiData.update { currentData ->
                currentData.copy(
                    recipe = currentData.recipe.copy(cookTime = formattedTime),
                    timeState = newTimeState
                )
            }
            // This must run after the update above, because updateTotalTime reads timeState back
            // from _uiData.value.
            updateTotalTime()
        }
    }

    fun updatePrepTime(hours: Int, minutes: Int) {
        viewModelScope.launch {
            val newTimeState = _uiData.value.timeState.copy(
                prepHours = hours,
                prepMinutes = minutes
            )
            val formattedTime = formatTime(hours, minutes)
            _uiData.update { currentData ->
                currentData.copy(
                    recipe = currentData.recipe.copy(prepTime = formattedTime),
                    timeState = newTimeState
                )
            }
            updateTotalTime()
        }
    }

    /** Total time is cook time plus preparation time, with minutes carried into hours. */
    private fun updateTotalTime() {
        val time = _uiData.value.timeState
        // For example, cook 1h 50m plus prep 0h 20m gives total = 60 + 70 = 130 minutes, which
        // formats as "PT2H10M".
        val total = (time.cookHours + time.prepHours) * 60 + time.cookMinutes + time.prepMinutes
        val formattedTime = formatTime(total / 60, total % 60)
        _uiData.value = _uiData.value.copy(
            recipe = _uiData.value.recipe.copy(totalTime = formattedTime)
        )
    }


    fun saveRecipe() {
        // Validation runs on the caller's thread before anything is launched, so field errors show
        // at once and an invalid recipe never reaches the repository.
        if (!validateRecipe(_uiData.value.recipe)) {
            return
        }

        viewModelScope.launch {
            _uiData.value = _uiData.value.copy(isLoading = true)
            try {
                recipeCollectionRepository.saveRecipe(_uiData.value.recipe)
                // ShowSuccess is sent before NavigateBack, and each send waits for collection, so
                // the UI sees them in that order.
                emitUiEvent(UiEvent.ShowSuccess("Recipe saved successfully"))
                emitUiEvent(UiEvent.NavigateBack)
            } catch (e: Exception) {
                _uiData.value = _uiData.value.copy(isLoading = false)
                Log.e(TAG, "Failed to Save recipe: $e")
                // A generic message is used when the exception carries no message.
                emitUiEvent(UiEvent.ShowError(e.message ?: "Failed to save recipe"))
            }
        }
    }

    private fun validateRecipe(recipe: RecipeResponse): Boolean {
        val nameError = if (recipe.name.isBlank()) "Recipe name is required" else null
        val ingredientsError = if (recipe.recipeIngredient.isEmpty()) "At least one ingredient is required" else null
        val instructionsError = if (recipe.recipeInstructions.isEmpty()) "At least one instruction is required" else null
        // Nutrition is optional, so an empty value skips the check, and only a non-empty value
        // must pass isValidNutritionInfo.
        val nutritionError = if (recipe.nutrition.isNotEmpty() && !recipe.nutrition.isValidNutritionInfo())
            "Nutrition information must be numeric" else null

        Log.d(TAG, "validateRecipe: $nutritionError")
        // All four fields are overwritten on every call, so errors that were fixed since the last
        // attempt are cleared.
        _validationState.update { state ->
            state.copy(
                nameError = nameError,
                ingredientsError = ingredientsError,
                instructionsError = instructionsError,
                nutritionError = nutritionError
            )
        }

        return nameError == null &&
                ingredientsError == null &&
                instructionsError == null &&
                nutritionError == null
    }


    private suspend fun emitUiEvent(event: UiEvent) {
        _uiEvent.send(event)
    }

    private fun formatTime(hours: Int, minutes: Int): String {
        // There is no zero padding, so (2, 5) gives "PT2H5M".
        return "PT${hours}H${minutes}M"
    }

    /**
     * Because the class is sealed, a when over UiEvent in the collector can be exhaustive without
     * an else branch.
     */
    sealed class UiEvent {
        data class ShowError(val message: String) : UiEvent()
        object NavigateBack : UiEvent()
        data class ShowSuccess(val message: String) : UiEvent()
    }
}
