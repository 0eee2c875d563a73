/*
 * Shows the user's favourite recipes in an adaptive grid. On each resume it reads the favourite
 * rows from RecipeDatabase on the IO dispatcher and decodes each stored recipeJson into a Recipe.
 * The decoded list goes into local state, which drives what is drawn. While that state is null
 * nothing is drawn, an empty list shows a centred message, and otherwise each recipe becomes a
 * RecipeCard.
 */
package com.obmelio.recipeappsframe.homecompose.ui.favourite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.grid.ui.RecipeCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * ignoreUnknownKeys lets stored JSON with fields that Recipe lacks still decode; the default Json
 * would throw on them.
 */
private val favouriteJson = Json { ignoreUnknownKeys = true }

/** The stored favourites as recipe cards; a card opens the detail. */
@Composable
fun FavouriteScreen(innerPadding: PaddingValues) {
    val db = RecipeDatabase.getInstance(LocalContext.current)
    val scope = rememberCoroutineScope()
    // null means not yet loaded, which is kept apart from an empty list of favourites.
    var recipes by remember { mutableStateOf<List<Recipe>?>(null) }
    // Reloaded on every resume, so a favourite toggled on the detail screen shows up here.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // The coroutine belongs to this composable's scope, so leaving composition cancels a load
        // still in flight.
        scope.launch {
            recipes = withContext(Dispatchers.IO) {
                db.getFavourites().map { favouriteJson.decodeFromString(Recipe.serializer(), it.recipeJson) }
            }
        }
    }
    // Returning early leaves the screen blank until the first load assigns a list.
    val list = recipes ?: return
    if (list.isEmpty()) {
        Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.no_favorites))
        }
        return
    }
    // Adaptive(300.dp) fits as many columns as the 300dp minimum allows after padding. A
    // 360dp-wide screen leaves 328dp, which gives one column. A 700dp screen leaves 668dp, which
    // gives two columns with the 16dp gap.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(300.dp),
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            top = innerPadding.calculateTopPadding() + 16.dp,
            bottom = innerPadding.calculateBottomPadding() + 16.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Cards are keyed by recipe id so they keep their identity across reloads. The ids must be
        // unique, because duplicate keys make the lazy grid throw.
        items(list, key = { it.id }) { RecipeCard(it) }
    }
}
