/*
 * Builds ViewModelRidaAi with the repository and analytics given to the factory, and throws
 * IllegalArgumentException for any other requested class.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obmelio.recipeappsframe.ridaAi.ui.ViewModelRidaAi

class ViewModelFactoryRidaAi(private val repo: RepositoryRidaAi, private val firebaseAnalytics: FirebaseAnalytics): ViewModelProvider.Factory {


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when{
            // The check passes when modelClass is ViewModelRidaAi or one of its supertypes, so the
            // new instance fits T.
            modelClass.isAssignableFrom(ViewModelRidaAi::class.java) -> ViewModelRidaAi(repo, firebaseAnalytics) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
