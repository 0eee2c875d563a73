package com.obmelio.recipeappsframe.onboarding

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.onboarding.data.OnboardingRepository
import com.obmelio.recipeappsframe.onboarding.ui.OnboardingScreen
import com.obmelio.recipeappsframe.onboarding.ui.OnboardingViewModel
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme

class OnboardingActivity : BaseActivity() {
    private val viewModel: OnboardingViewModel by viewModels {
        viewModelFactory { initializer { OnboardingViewModel(OnboardingRepository(applicationContext)) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RecipeAppsFrameTheme {
                OnboardingScreen(viewModel, this)
            }
        }
    }
}
