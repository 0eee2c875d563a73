package com.obmelio.recipeappsframe.myRecipes.gridView.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obmelio.recipeappsframe.myRecipes.MyRecipeUiState
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.myRecipes.RecipeSource
import com.obmelio.recipeappsframe.myRecipes.RecipeWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GeneratedRecipeGridViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = RecipeCollectionRepository(application)
    private val _uiState = MutableStateFlow(MyRecipeUiState())
    val uiState: StateFlow<MyRecipeUiState> = _uiState

    // The screen calls the loaders on every recomposition: a source is read again only after a
    // save changed the stored recipes.
    private var loadedKey: Pair<RecipeSource, Int>? = null

    fun loadMyRecipes() = load(RecipeSource.MY_RECIPES)

    fun loadMyAiRecipes() = load(RecipeSource.AI_RECIPES)

    private fun load(source: RecipeSource) {
        val key = source to RecipeCollectionRepository.revision
        if (key == loadedKey) return
        loadedKey = key
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.value = try {
                MyRecipeUiState(repository.getRecipes(source).map { RecipeWrapper(it, source) })
            } catch (e: Exception) {
                MyRecipeUiState(error = e.message ?: "Failed to load recipes")
            }
        }
    }
}
