/*
 * Builds ViewModelRidaAi through its factory against a local AI server that starts stopped. settle
 * sleeps and then runs the main looper until loading ends, so each send or retry finishes before
 * the next step. The test sends two prompts while the server is down, then starts it and calls
 * retry. It expects the last prompt to be answered without a second copy of it.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.analytics.FirebaseAnalytics
import com.obmelio.recipeappsframe.AiServerRule
import com.obmelio.recipeappsframe.ridaAi.data.RepositoryRidaAi
import com.obmelio.recipeappsframe.ridaAi.data.ViewModelFactoryRidaAi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ViewModelRidaAiTest {
    @get:Rule
    val server = AiServerRule(startRunning = false)

    /**
     * The do-while runs at least one pass, so a request whose loading flag is not yet set still
     * gets time to start. Each pass sleeps 50 ms and then runs queued main-looper work.
     */
    private fun ViewModelRidaAi.settle() {
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (isLoading.value)
    }

    @Test
    fun retryAsksAgainForTheLastPromptWithoutRepeatingIt() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The factory supplies a repository and a FirebaseAnalytics instance for this context.
        val vm = ViewModelFactoryRidaAi(RepositoryRidaAi(context), FirebaseAnalytics.getInstance(context))
            .create(ViewModelRidaAi::class.java)
        // Both prompts are sent while the server is down.
        vm.send("pizza")
        vm.settle()
        vm.send("bananas and eggs")
        vm.settle()
        assertTrue(vm.isError.value)

        server.start()
        // Retry re-asks the last prompt, "bananas and eggs".
        vm.retry()
        vm.settle()
        assertFalse(vm.isError.value)
        val messages = vm.messages.value
        // Each prompt appears once as a user message; retry adds no copy.
        assertEquals(listOf("pizza", "bananas and eggs"), messages.filter { it.isUserMessage }.map { it.text })
        assertEquals("Easy Banana Cake", messages.last().recipeResponse!!.name)
        // Three messages in all leaves room for just one reply, the banana recipe, after the two
        // prompts.
        assertEquals(3, messages.size)
    }
}
