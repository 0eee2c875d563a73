/*
 * Shows the stored shopping lists, one card per recipe. Each resume reloads every
 * RecipeShoppingEntity from RecipeDatabase, and each entry's ingredients are stored as a JSON
 * string that is decoded for display. Deleting a card or striking an ingredient first updates the
 * in-memory list, so the screen changes at once. The change is then written to the database on the
 * IO dispatcher. A null list draws nothing, and an empty list shows a centred message.
 */
package com.obmelio.recipeappsframe.homecompose.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.data.RecipeShoppingEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The same serializer is used for decoding and for re-encoding after a strike, so the stored
 * string keeps its list-of-Ingredient shape.
 */
private val ingredientListSerializer = ListSerializer(Ingredient.serializer())

/**
 * The default Json throws on malformed text or on keys that Ingredient does not declare.
 */
fun decodeIngredientsFromJson(json: String): List<Ingredient> = Json.decodeFromString(ingredientListSerializer, json)

/** Every stored shopping entry with its selected ingredients; a tap strikes one through. */
@Composable
fun ShoppingListScreen(innerPadding: PaddingValues) {
    val db = RecipeDatabase.getInstance(LocalContext.current)
    val scope = rememberCoroutineScope()
    // The value is null until the first load. The delete and strike handlers also write here, and
    // the next resume replaces their edits with whatever the database returns.
    var entries by remember { mutableStateOf<List<RecipeShoppingEntity>?>(null) }
    // Reloaded on every resume, so changes made on a recipe's detail screen show up here.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        scope.launch { entries = withContext(Dispatchers.IO) { db.getAllShopping() } }
    }
    // Nothing is drawn until the first load assigns a list.
    val list = entries ?: return
    if (list.isEmpty()) {
        Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.no_grocery))
        }
        return
    }
    LazyColumn(contentPadding = innerPadding) {
        // Cards are keyed by recipeId, so each recipe id must appear at most once; duplicate keys
        // make the lazy list throw.
        items(list, key = { it.recipeId }) { entry ->
            val ingredients = remember(entry.ingredients) { decodeIngredientsFromJson(entry.ingredients) }
            Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            entry.recipeName,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily(Font(R.font.helvetica))
                            )
                        )
                        // The card is removed from local state at once, and the delete is launched
                        // without waiting. The next resume reloads from the database either way.
                        IconButton(onClick = {
                            entries = entries?.filter { it.recipeId != entry.recipeId }
                            scope.launch(Dispatchers.IO) { db.deleteShopping(entry.recipeId) }
                        }) {
                            Icon(Icons.Filled.Delete, contentDescription = "Delete")
                        }
                    }
                    ingredients.forEach { ingredient ->
                        Text(
                            ingredient.name,
                            modifier = Modifier.fillMaxWidth().clickable {
                                // Builds a new entry whose JSON has the tapped ingredient's
                                // isStruck flipped and every other ingredient unchanged. For
                                // example, a struck Milk becomes unstruck while the rest keep
                                // their state.
                                val updated = entry.copy(
                                    ingredients = Json.encodeToString(
                                        ingredientListSerializer,
                                        ingredients.map { if (it == ingredient) it.copy(isStruck = !it.isStruck) else it }
                                    )
                                )
                                // Swapping in the updated entry changes its ingredients string.
                                // That re-keys the remember above and redraws the line with or
                                // without strike-through.
                                entries = entries?.map { if (it.recipeId == entry.recipeId) updated else it }
                                // saveShopping receives the whole updated entry, not just the
                                // changed ingredient.
                                scope.launch(Dispatchers.IO) { db.saveShopping(updated) }
                            }.padding(vertical = 8.dp),
                            textDecoration = if (ingredient.isStruck) TextDecoration.LineThrough else TextDecoration.None
                        )
                    }
                }
            }
        }
    }
}
