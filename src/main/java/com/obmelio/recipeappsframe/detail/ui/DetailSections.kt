/*
 * Builds the sections of the recipe detail page. Each section draws from the Recipe, Ingredient or
 * state it is given and reports clicks through lambdas or a shared MutableState, never holding
 * recipe data of its own. Durations go through parseDuration. The start-cooking card is tied to
 * the detail screen through its navigation controller and the showChat flag. The report button
 * alone keeps local state, for its dialog and chosen reason, and sends the report to Firebase
 * Analytics.
 */
package com.obmelio.recipeappsframe.detail.ui

import android.os.Bundle
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.analytics.FirebaseAnalytics
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.TrackedNavController
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeStep
import com.obmelio.recipeappsframe.grid.parseDuration

data class NutrientItem(val icon: ImageVector, val label: String, val value: String)

/**
 * A single font family shared by every text style in this file.
 */
private val helvetica = FontFamily(Font(R.font.helvetica))

/**
 * The icon is stateless: a click only calls onClick, and the icon changes once the caller passes a
 * new isFavourite.
 */
@Composable
fun AnimatedFavouriteIcon(isFavourite: Boolean, onClick: () -> Unit) {
    // Pops a little larger while the icon is filled.
    val scale by animateFloatAsState(if (isFavourite) 1.2f else 1f, label = "FavouriteScale")
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .padding(8.dp)
            .background(MaterialTheme.colorScheme.background.copy(alpha = 0.5f), shape = CircleShape)
    ) {
        Icon(
            if (isFavourite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = if (isFavourite) "Remove favourite" else "Add favourite",
            tint = if (isFavourite) Color.Red else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.size(28.dp).scale(scale)
        )
    }
}

@Composable
fun CookingTimeSection(recipe: Recipe) {
    Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
        Text(
            stringResource(R.string.cooking_times),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold, fontFamily = helvetica)
        )
        Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // Each value goes through parseDuration, so "PT20M" shows "20 min" and a value that is
            // not ISO text is shown as given.
            listOf("Prep" to recipe.prepTime, "Cook" to recipe.cookTime, "Total" to recipe.totalTime).forEach { (label, time) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(parseDuration(time), style = MaterialTheme.typography.titleMedium.copy(fontFamily = helvetica))
                    Text(label, style = MaterialTheme.typography.labelLarge.copy(fontFamily = helvetica))
                }
            }
        }
    }
}

@Composable
fun IngredientRow(ingredient: Ingredient, onIngredientClick: (Ingredient) -> Unit) {
    // Selection comes only from ingredient.isSelected, so the row changes only after the caller
    // supplies an updated Ingredient.
    FlipIconButton(
        onIngredientClick = { onIngredientClick(ingredient) },
        isSelected = ingredient.isSelected,
        backgroundColor = if (ingredient.isSelected) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface,
        ingredient = ingredient
    )
}

@Composable
fun StartCookingCard(showChat: MutableState<Boolean>, navController: TrackedNavController) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Ready to bake?",
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold, fontFamily = helvetica)
            )
            Text(
                "Follow the steps one at a time, or ask Nova about this recipe.",
                style = MaterialTheme.typography.bodyMedium.copy(fontFamily = helvetica),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "startCooking" route must exist in the NavHost that owns this controller.
                Button(onClick = { navController.navigateWithTracking("startCooking") }) { Text("Start cooking") }
                // Only sets the flag; the screen holding that state draws the chat.
                OutlinedButton(onClick = { showChat.value = true }) { Text("Ask Nova") }
            }
        }
    }
}

@Composable
fun StepRow(step: RecipeStep) {
    Text(
        step.step,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodyLarge.copy(fontFamily = helvetica)
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagList(recipe: Recipe) {
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keywords are split on commas, trimmed, and blanks dropped, so "Chocolate, Cake,,Easy"
        // gives three chips. The chips' clicks do nothing.
        recipe.keywords.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { tag ->
            SuggestionChip(onClick = {}, label = { Text(tag) })
        }
    }
}

/** Reports a recipe problem to analytics, with the recipe id and the chosen reason. */
@Composable
fun ReportButton(recipe: Recipe) {
    val context = LocalContext.current
    var showDialog by remember { mutableStateOf(false) }
    // The selection is an index into reasons, starting at 0. Because it lives in remember,
    // reopening the dialog starts from the last choice.
    var selected by remember { mutableIntStateOf(0) }
    val reasons = listOf(
        R.string.image_is_misleading,
        R.string.incorrect_ingredients,
        R.string.steps_are_missing_or_unclear,
        R.string.offensive_or_inappropriate_content,
        R.string.other
    )
    TextButton(onClick = { showDialog = true }, modifier = Modifier.padding(16.dp)) {
        Icon(Icons.Filled.Flag, contentDescription = null)
        Text("Report recipe", modifier = Modifier.padding(start = 8.dp))
    }
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text(stringResource(R.string.what_is_the_issue)) },
            text = {
                Column {
                    // The list order defines the indices that selected refers to, so reordering
                    // reasons changes which reason an index logs.
                    reasons.forEachIndexed { index, reason ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().clickable { selected = index }
                        ) {
                            // The row and the radio button both set the same index, so tapping
                            // either one selects the reason.
                            RadioButton(selected = selected == index, onClick = { selected = index })
                            Text(stringResource(reason))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    FirebaseAnalytics.getInstance(context).logEvent("report_recipe", Bundle().apply {
                        putString("recipe_id", recipe.id)
                        // The reason is logged as the localized string, so the same choice logs
                        // different text under different device languages.
                        putString("reason", context.getString(reasons[selected]))
                    })
                    showDialog = false
                    Toast.makeText(context, R.string.report_thank_you, Toast.LENGTH_SHORT).show()
                }) { Text(stringResource(R.string.submit)) }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}
