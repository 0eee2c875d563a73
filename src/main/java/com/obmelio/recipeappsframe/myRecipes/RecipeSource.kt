package com.obmelio.recipeappsframe.myRecipes

enum class RecipeSource { MY_RECIPES, AI_RECIPES }
