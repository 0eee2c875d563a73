package com.obmelio.recipeappsframe.splash

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.homecompose.HomeComposeActivity
import com.obmelio.recipeappsframe.onboarding.OnboardingActivity
import com.obmelio.recipeappsframe.onboarding.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<SplashActivity>()

    private fun nextAfterGetStarted(): String? {
        rule.onNodeWithText("Get started").performClick()
        rule.waitForIdle()
        return shadowOf(rule.activity).nextStartedActivity?.component?.className
    }

    @Test
    fun getStartedOpensOnboardingTheFirstTime() {
        assertEquals(OnboardingActivity::class.java.name, nextAfterGetStarted())
    }

    @Test
    fun getStartedOpensHomeOnceOnboardingIsDone() {
        PreferencesHelper.saveOnBoardStatus(ApplicationProvider.getApplicationContext())
        assertEquals(HomeComposeActivity::class.java.name, nextAfterGetStarted())
    }
}
