/*
 * Shows the tips screen. It reads tips.json from the app's assets off the main thread and decodes
 * it into a TipList. TipListView receives a Result that starts as Loading and then becomes Success
 * or Error.
 */
package com.obmelio.recipeappsframe.grid

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.grid.data.TipList
import com.obmelio.recipeappsframe.grid.ui.TipListView
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class TipsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RecipeAppsFrameTheme {
                // produceState runs its block once when this enters composition, and tips reads
                // Loading until the block assigns a value.
                val tips by produceState<Result<TipList>>(Result.Loading) {
                    value = withContext(Dispatchers.IO) {
                        try {
                            // A null from loadJSONFromAsset makes !! throw. That exception and any
                            // decoding exception both end in Result.Error instead of escaping the
                            // coroutine.
                            Result.Success(Json.decodeFromString<TipList>(loadJSONFromAsset(assets, "tips.json")!!))
                        } catch (e: Exception) {
                            Result.Error(e)
                        }
                    }
                }
                TipListView(tips)
            }
        }
    }
}
