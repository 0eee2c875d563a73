/*
 * Keeps the recipe chat's state for the screen and runs its requests. The conversation list, a
 * loading flag, an error flag and the recipe chosen for viewing are StateFlows, while the input
 * text and the retry prompt are Compose state. send appends the user's message, logs it as a
 * Firebase Analytics event, stores it for retry and then calls request. retry calls request again
 * with the stored prompt, so the conversation gets no second copy of it. request clears the error,
 * sets loading, calls the repository in viewModelScope, appends the reply or raises the error
 * flag, and then clears loading.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.ridaAi.data.MessageDisplay
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import com.obmelio.recipeappsframe.ridaAi.data.RepositoryRidaAi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ViewModelRidaAi(
    private val repo: RepositoryRidaAi,
    private val firebaseAnalytics: FirebaseAnalytics
) : ViewModel() {
    private val _messages = MutableStateFlow<List<MessageDisplay>>(emptyList())
    val messages: StateFlow<List<MessageDisplay>> = _messages
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _isError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = _isError
    /** The recipe that "View Recipe" opened. */
    private val _selectedRecipe = MutableStateFlow<RecipeResponse?>(null)
    val selectedRecipe: StateFlow<RecipeResponse?> = _selectedRecipe

    /** The input field's text and the last prompt sent, kept here so they survive rotation. */
    val currentMessage = mutableStateOf("")
    val retryPrompt = mutableStateOf("")

    fun send(prompt: String) {
        _messages.update { it + MessageDisplay(prompt, isUserMessage = true) }
        firebaseAnalytics.logEvent("rida_prompt", Bundle().apply { putString("prompt", prompt) })
        // Stored before the request starts, so a failed request can be repeated through retry.
        retryPrompt.value = prompt
        request(prompt)
    }

    /** Asks again for the last prompt, which is already in the conversation. */
    fun retry() = request(retryPrompt.value)

    fun selectRecipe(recipe: RecipeResponse) {
        _selectedRecipe.value = recipe
    }

    private fun request(prompt: String) {
        _isError.value = false
        _isLoading.value = true
        viewModelScope.launch {
            when (val result = repo.genAiRida(prompt)) {
                is Result.Success -> {
                    val recipe = result.data.recipeResponse
                    // The reply text prefers the chat reply. Without one it falls back to the
                    // recipe's short description, and to an empty string when there is neither.
                    val text = result.data.chatResponse?.reply ?: recipe?.shortDescription.orEmpty()
                    _messages.update { it + MessageDisplay(text, isUserMessage = false, recipeResponse = recipe) }
                }
                is Result.Error -> _isError.value = true
                Result.Loading -> Unit
            }
            _isLoading.value = false
        }
    }
}
