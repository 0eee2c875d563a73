/*
 * Activities built on this start NetworkStatusObserver on creation. After the first successful
 * init, later calls do nothing, so every activity can call it.
 */
package com.obmelio.recipeappsframe

import android.os.Bundle
import androidx.activity.ComponentActivity

open class BaseActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NetworkStatusObserver.init(this)
    }
}
