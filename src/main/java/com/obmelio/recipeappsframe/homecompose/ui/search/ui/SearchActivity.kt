package com.obmelio.recipeappsframe.homecompose.ui.search.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme

class SearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RecipeAppsFrameTheme {
                Surface(modifier = Modifier.fillMaxSize()) { SearchViewRecipe() }
            }
        }
    }
}
