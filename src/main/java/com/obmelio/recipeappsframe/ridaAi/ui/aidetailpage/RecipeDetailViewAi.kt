/*
 * Shows one recipe as a scrolling page, or hands the whole screen to StartCookingPageAi while
 * cooking mode is on; that page's close callback turns the mode off again. The page is a single
 * LazyColumn: one header item with the description, the info row, the action buttons and the
 * ingredients title, then one item per ingredient, a steps title and one item per step. Save runs
 * in a coroutine tied to this composition. It builds a RecipeCollectionRepository from the current
 * context and picks one of two toasts from the Boolean that saveAiRecipe returns.
 */
package com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.myRecipes.RecipeCollectionRepository
import com.obmelio.recipeappsframe.ridaAi.data.RecipeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * An AI (or saved) recipe: description, info row, ingredients and steps, with "Start cooking"
 * (StartCookingPageAi, one step at a time) and Save to my AI recipes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecipeDetailViewAi(recipe: RecipeResponse, onBack: () -> Unit) {
    // rememberSaveable keeps cooking mode on across rotation, so the user stays on the same
    // screen.
    var isCooking by rememberSaveable { mutableStateOf(false) }
    // The early return skips the scaffold entirely, so the detail page and the cooking page are
    // never composed together.
    if (isCooking) {
        StartCookingPageAi(recipe) { isCooking = false }
        return
    }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The font family is rebuilt on each recomposition and is shared by the title, the description
    // and the steps.
    val font = FontFamily(Font(R.font.helvetica))
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(recipe.name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontFamily = font) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
            }
        )
    }) { innerPadding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            item {
                Text(
                    recipe.shortDescription,
                    modifier = Modifier.padding(horizontal = 24.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = font)
                )
                // The third value is the ingredient count as text, so a recipe with seven
                // ingredients shows "7".
                InfoFlowRowAi(recipe.recipeYield, recipe.nutrition.calories, recipe.recipeIngredient.size.toString())
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Cooking mode needs at least one step.
                    if (recipe.recipeInstructions.isNotEmpty()) {
                        Button(onClick = { isCooking = true }) { Text("Start cooking") }
                    }
                    // rememberCoroutineScope cancels its coroutines when the page leaves
                    // composition, so a save still running at that moment is cancelled with it.
                    OutlinedButton(onClick = {
                        // Main: the toast needs the main thread, whatever dispatcher the scope has.
                        coroutineScope.launch(Dispatchers.Main) {
                            // true means the recipe was newly stored and shows the success
                            // message; false shows the already-saved message.
                            val saved = RecipeCollectionRepository(context).saveAiRecipe(recipe)
                            Toast.makeText(
                                context,
                                if (saved) R.string.save_successful else R.string.recipe_already_saved,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }) { Text(stringResource(R.string.save)) }
                }
                SectionTitle(stringResource(R.string.ingredients))
            }
            // itemsIndexed passes each ingredient's zero-based position along with the ingredient.
            itemsIndexed(recipe.recipeIngredient) { index, ingredient ->
                IngredientItemDetailAi(ingredient, index)
            }
            item { SectionTitle(stringResource(R.string.steps)) }
            // Steps are numbered from one by adding one to the zero-based index, so index 0
            // becomes "1. " before its text.
            itemsIndexed(recipe.recipeInstructions) { index, step ->
                Text(
                    "${index + 1}. $step",
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = font)
                )
            }
        }
    }
}

/**
 * Heading used above the ingredient and step lists, aligned with the page's 24 dp side padding.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleLarge.copy(
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        )
    )
}
