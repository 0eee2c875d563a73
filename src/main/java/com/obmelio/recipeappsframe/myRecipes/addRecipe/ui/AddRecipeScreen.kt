package com.obmelio.recipeappsframe.myRecipes.addRecipe.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage.ConfirmExitDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddRecipeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val model: AddRecipeViewModel = viewModel(factory = viewModelFactory {
        initializer { AddRecipeViewModel(RecipeCollectionRepository(context)) }
    })
    val data by model.uiData.collectAsState()
    val validation by model.validationState.collectAsState()
    var showExit by remember { mutableStateOf(false) }
    // Edits start from the model's latest recipe, so a lambda kept by a block never writes back
    // an older one.
    fun edit(change: (RecipeResponse) -> RecipeResponse) = model.updateRecipe(change(model.uiData.value.recipe))
    val hasInput = data.recipe != RecipeResponse.empty()
    val onBackClick = { if (hasInput) { showExit = true } else { onBack() } }

    LaunchedEffect(model) {
        model.uiEvent.collect { event ->
            when (event) {
                is AddRecipeViewModel.UiEvent.ShowSuccess -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                is AddRecipeViewModel.UiEvent.ShowError -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                AddRecipeViewModel.UiEvent.NavigateBack -> onBack()
            }
        }
    }
    BackHandler(enabled = hasInput) { showExit = true }
    if (showExit) ConfirmExitDialog(
        onDismissRequest = { showExit = false },
        onConfirm = { showExit = false; onBack() },
        onCancel = { showExit = false }
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Recipe") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedTextField(
                value = data.recipe.name,
                onValueChange = { name -> edit { it.copy(name = name) } },
                label = { Text("Recipe Name") },
                isError = validation.nameError != null,
                supportingText = { validation.nameError?.let { Text(it) } },
                modifier = Modifier.fillMaxWidth()
            )
            Dropdown(
                selected = data.recipe.recipeCategory,
                options = data.categories,
                onSelectionChange = { category -> edit { it.copy(recipeCategory = category, catName = category) } },
                modifier = Modifier.fillMaxWidth()
            )
            TimeInputSection(
                cookHours = data.timeState.cookHours,
                cookMinutes = data.timeState.cookMinutes,
                prepHours = data.timeState.prepHours,
                prepMinutes = data.timeState.prepMinutes,
                onCookTimeChange = model::updateCookTime,
                onPrepTimeChange = model::updatePrepTime
            )
            IngredientSection(
                ingredients = data.recipe.recipeIngredient,
                onIngredientsChange = { list -> edit { it.copy(recipeIngredient = list, ingredientNameList = list) } },
                error = validation.ingredientsError
            )
            Text("Nutrition")
            NutritionInformationEntry(
                nutrition = data.recipe.nutrition,
                error = validation.nutritionError,
                onNutritionChange = { nutrition -> edit { it.copy(nutrition = nutrition) } }
            )
            InstructionSection(
                instructions = data.recipe.recipeInstructions,
                onInstructionsChange = { list -> edit { it.copy(recipeInstructions = list) } },
                error = validation.instructionsError
            )
            Button(
                onClick = model::saveRecipe,
                enabled = !data.isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
            ) {
                Text("Save")
            }
        }
    }
}
