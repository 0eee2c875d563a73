/*
 * Shows the splash screen and, when it is tapped, moves on to the next activity. The image's
 * visibility is held here and passed down with a callback that updates it. It uses remember rather
 * than rememberSaveable, so the image starts hidden again if the activity is recreated. On click,
 * the saved onboarding status picks the home or onboarding activity. That activity is started
 * before this one finishes, so Back does not return to the splash.
 */
package com.obmelio.recipeappsframe.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import com.obmelio.recipeappsframe.splash.ui.SplashScreenView
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RecipeAppsFrameTheme {
                var isImageVisible by remember { mutableStateOf(false) }
                SplashScreenView(
                    isPortrait = CommonHelper.isPortrait(),
                    isImageVisible = isImageVisible,
                    onImageVisibleChange = { isImageVisible = it },
                    onClick = {
                        // Onboarding runs until it is finished or skipped once; after that, home.
                        val next: Class<out BaseActivity> = if (PreferencesHelper.getOnBoardStatus(this)) {
                            HomeComposeActivity::class.java
                        } else {
                            OnboardingActivity::class.java
                        }
                        startActivity(Intent(this, next))
                        finish()
                    }
                )
            }
        }
    }
}
