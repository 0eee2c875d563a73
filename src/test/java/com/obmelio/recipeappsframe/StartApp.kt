/*
 * A Robolectric test that acts as a launch command. It finds the single activity in this package
 * that answers a launcher intent, starts it, lets the screen settle, prints every text on it and
 * saves a PNG of the window's decor view. The screen qualifier fixes a 411 by 891 dp phone at
 * xxhdpi.
 */
package com.obmelio.recipeappsframe

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import coil.Coil
import coil.ImageLoader
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (`mvn test -Dtest=StartApp`, not part of the default run): starts the
 * manifest's launcher activity as Android does, prints the texts on its screen and writes a
 * picture of it to target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
        // single() fails the run if the manifest declares no launcher activity or more than one.
        val launcher = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        println("Starting ${launcher.name}")
        // Coil decodes on background threads that the test clock does not wait for; load at once.
        Coil.setImageLoader(ImageLoader.Builder(context).dispatcher(Dispatchers.Main.immediate).build())
        ActivityScenario.launch<android.app.Activity>(launch.setClassName(context, launcher.name)).use { scenario ->
            repeat(10) {
                compose.mainClock.advanceTimeBy(500)
                Thread.sleep(200)
                shadowOf(Looper.getMainLooper()).idle()
            }
            compose.waitForIdle()
            // A node's Text property is a list of strings, so the lists are flattened and each
            // string is printed on its own line.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("Screen text: $it") }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's pixel size. At xxhdpi each dp is three pixels,
                // so a 411 dp width would be 1233 pixels.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Picture: target/start-screen.png")
            }
        }
    }
}
