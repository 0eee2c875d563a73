package com.obmelio.recipeappsframe.myRecipes.gridView.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.navigation.NavHostController
import com.obmelio.recipeappsframe.R

@Composable
fun TopBarTitle(sourceRoute: String) {
    Text(
        text = if (sourceRoute == "myAiRecipesGrid") "My Ai Recipes" else "My Recipes",
        fontFamily = FontFamily(Font(R.font.helvetica))
    )
}

@Composable
fun TopBarNavigationIcon(navController: NavHostController) {
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}

@Composable
fun TopBarActions(sourceRoute: String, onAddRecipeClick: () -> Unit, context: Context) {
    if (sourceRoute == "myRecipesGrid") {
        IconButton(onClick = onAddRecipeClick) {
            Icon(imageVector = Icons.Filled.Add, contentDescription = "Add Recipe")
        }
    }
}
