/*
 * Holds the state of a recipe detail screen and exposes it as read-only flows and Compose state.
 * setRecipe loads the recipe from the repository and must run first, because the favourite check,
 * the ingredient list and the shopping save all read the current recipe. Ingredient selections are
 * merged from a stored shopping entry and written back after each toggle. The same holder also
 * runs a chat exchange with loading and error flags, a toolbar colour and a notification recipe
 * result.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeFavouriteEntity
import com.obmelio.recipeappsframe.data.RecipeShoppingEntity
import com.obmelio.recipeappsframe.detail.data.DetailRepository
import com.obmelio.recipeappsframe.detail.data.Message
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.homecompose.ui.list.decodeIngredientsFromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class ViewModelDetail(
    private val detailRepository: DetailRepository,
) : ViewModel() {

    /**
     * Null until setRecipe finishes. While it is null, the favourite check yields false,
     * ingredient loading does nothing and saving selections exits early.
     */
    private val _recipe = MutableStateFlow<Recipe?>(null)
    val recipe = _recipe.asStateFlow()

    private val _isFavourite = MutableStateFlow(false)
    val isFavourite = _isFavourite.asStateFlow()

    private val _ingredients = MutableStateFlow(listOf<Ingredient>())
    val ingredients = _ingredients.asStateFlow()

    /**
     * Starts as Loading and changes only through loadNotificationRecipe.
     */
    private val _notificationRecipe = MutableStateFlow<Result<Recipe>>(Result.Loading)

    fun setRecipe(recipe: String) {
        viewModelScope.launch {
            // The recipe is stored before the next two calls because both read _recipe.value
            // rather than taking it as a parameter. checkFavourite starts its own coroutine, so
            // isFavourite may update after the ingredients do.
            _recipe.value = detailRepository.getRecipes(recipe)
            checkFavourite()
            loadIngredients()
        }
    }

    // Function to handle shopping list
    private suspend fun loadIngredients() {
        // With no recipe loaded, the current ingredient list is left untouched.
        val recipe = _recipe.value ?: return
        val ingredients = recipe.recipeIngredient.map { Ingredient(name = it) }
        // Stored ingredients are matched by name. If the stored list repeats a name, the last
        // entry wins. For example, recipe ingredients [salt, egg] with stored [salt selected] give
        // salt selected and egg left as built.
        val existingData = checkIfRecipeExists(recipe.id)

        // Create a map of existing ingredients for quick lookup
        val existingIngredientsMap = existingData.associateBy { it.name }

        // Update the ingredients list with the isSelected and isStruck state from the map
        val updatedIngredients = ingredients.map { ingredient ->
            val existingIngredient = existingIngredientsMap[ingredient.name]
            if (existingIngredient != null) {
                ingredient.copy(isSelected = existingIngredient.isSelected, isStruck = existingIngredient.isStruck)
            } else {
                ingredient
            }
        }
        _ingredients.value = updatedIngredients
    }

    private fun checkFavourite() {
        // The id is read before launching, so the coroutine uses the recipe present at call time.
        val id = recipe.value?.id

        viewModelScope.launch {
            // A null id gives false without querying the repository.
            _isFavourite.value =
                id?.let { detailRepository.isFavouriteRecipeIdPresent(id) } ?: false
        }
    }

    fun updateIngredientSelection(ingredient: Ingredient) {
        viewModelScope.launch {
            // Create a new list with the updated ingredient
            val updatedIngredients = _ingredients.value.map {
                // Matching is by full value equality, including the flags, so the caller must pass
                // the ingredient as it currently appears in the list. Every equal entry is
                // toggled.
                if (it == ingredient) {
                    it.copy(isSelected = !ingredient.isSelected)
                } else {
                    it
                }
            }
            _ingredients.value = updatedIngredients
            // The save reads _ingredients.value, so the list has to be replaced before this call
            // or the old selection would be written.
            withContext(Dispatchers.IO) {
                saveSelectedIngredientsToRepository()
            }
        }
    }


    private suspend fun saveSelectedIngredientsToRepository() {
        val selectedIngredients = _ingredients.value.filter { it.isSelected }
        val selectedIngredientsData = selectedIngredients.map{ ingredient ->
            ingredient.copy(isSelected = true)
        }
        // Nothing selected: drop the stored shopping entry for this recipe
        if (selectedIngredientsData.isEmpty()) {
            // No stored entry is left for a recipe with nothing selected.
            _recipe.value?.id?.let { detailRepository.deleteShoppingRecipeData(it) }
            return
        }
        // Only the selected ingredients are serialized, which is why loading treats names absent
        // from the stored list as unselected.
        val json = Json.encodeToString(ListSerializer(Ingredient.serializer()), selectedIngredientsData)
        val recipe = _recipe.value ?: return
        val recipeId = recipe.id
        val existingEntity = detailRepository.getShoppingRecipeById(recipeId)
        _recipe.value?.let {
            // An existing entry's id is reused so the recipe keeps a single shopping entry.
            // Otherwise the current time in milliseconds becomes a new id.
            val shoppingEntity = RecipeShoppingEntity(
                id = existingEntity?.id ?: System.currentTimeMillis(),
                recipeId = recipeId,
                ingredients = json,
                categoryName = it.catName,
                categoryJsonName = it.catJsonName,
                recipeName = it.name
            )
            detailRepository.saveShoppingRecipeData(shoppingEntity)
        }
    }

    /**
     * Returns the decoded stored ingredients, or an empty list when the recipe has no shopping
     * entry.
     */
    private suspend fun checkIfRecipeExists(recipeId: String): List<Ingredient> {
        val existingEntity = detailRepository.getShoppingRecipeById(recipeId)
        return if (existingEntity != null) {
            decodeIngredientsFromJson(existingEntity.ingredients)
        } else {
            emptyList()
        }
    }



    // Function to handle the controls
    fun toggleFavourite(recipeId: String, recipeJson: String) {
        viewModelScope.launch {
            // The branch follows the cached flag, and the flag is flipped only after the
            // repository call returns.
            if (_isFavourite.value) {
                detailRepository.deleteFavourite(recipeId)
            } else {
                val recipe = RecipeFavouriteEntity(
                    recipeId = recipeId,
                    recipeJson = recipeJson
                )
                detailRepository.insertFavouriteRecipe(recipe)
            }
            _isFavourite.value = !_isFavourite.value
        }
    }


    // Fun Chat AI
    private val _messages = MutableStateFlow<List<Message>>(
        emptyList()
    )
    /**
     * Exposes the same flow typed as read-only. The same pattern is used for the other chat flags.
     */
    val messages: StateFlow<List<Message>> get() = _messages

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> get() = _isLoading

    private val _isError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> get() = _isError

    private val _isStartedChat = MutableStateFlow(false)
    val isStartedChat: StateFlow<Boolean> get() = _isStartedChat

    private val _retryPrompt = mutableStateOf("")
    val retryPrompt: MutableState<String> get() = _retryPrompt

    // Function to handle the Chat AI
    fun onSendMessage(prompt: String) {
        // Blank prompts change no state at all.
        if (prompt.isNotBlank()) {
            // The user's message appears immediately, before the response arrives.
            addMessage(
                Message(
                    prompt = prompt,
                    response = "",
                    isUserMessage = true
                )
            )
            _isLoading.value = true
            viewModelScope.launch {
                val result = detailRepository.genAiRida(prompt)
                _isLoading.value = false
                when (result) {
                    is Result.Success -> {
                        _isError.value = false
                        // Only the final message of the returned list is shown as the reply.
                        val aiResponse =
                            result.data.messageList.last().response
                        addMessage(
                            Message(
                                prompt = prompt,
                                response = aiResponse,
                                isUserMessage = false
                            )
                        )
                    }

                    Result.Loading -> {
                    }

                    is Result.Error -> {
                        _isError.value = true
                        // The optimistic user message is dropped on failure, so the prompt can be
                        // sent again through retry.
                        removeLastMessage()
                    }
                }
            }
        }
    }

    private fun addMessage(message: Message) {
        // Building a new list gives the StateFlow a different value, so collectors are notified.
        _messages.value = _messages.value + message
    }

    private fun removeLastMessage() {
        // An empty list is left as is.
        _messages.value =
            _messages.value.toMutableList().apply { if (this.isNotEmpty()) removeAt(this.lastIndex) }
    }

    fun retry(prompt: String) {
        _retryPrompt.value = prompt
        onSendMessage(_retryPrompt.value)
        // onSendMessage only launches the request, so this reset happens before the result
        // arrives. A new failure sets the flag again.
        _isError.value = false
    }

    fun hitStartChat() {
        _isStartedChat.value = true
    }

    // Fun Notification SetUp
    private val _toolbarColor = mutableStateOf(Color.Transparent)
    /**
     * Compose state rather than a flow, so composables reading it recompose when
     * updateToolbarColor sets a new colour.
     */
    val toolbarColor: State<Color> get() = _toolbarColor
    fun updateToolbarColor(newColor: Color) {
        _toolbarColor.value = newColor
    }
    val notificationRecipe: StateFlow<Result<Recipe>> get() = _notificationRecipe

    fun loadNotificationRecipe(query: String) {
        viewModelScope.launch {
            try {
                // Set to Loading before each fetch, so observers see a repeated query as loading
                // again. Any exception thrown by the fetch becomes an Error holding it.
                _notificationRecipe.value = Result.Loading
                _notificationRecipe.value = detailRepository.getRecipeById(query)

            } catch (exception: Exception) {
                _notificationRecipe.value = Result.Error(exception)
            }
        }
    }


}
