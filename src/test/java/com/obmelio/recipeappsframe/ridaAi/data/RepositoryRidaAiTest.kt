/*
 * Calls RepositoryRidaAi.genAiRida against a local AI server that starts stopped, blocking on each
 * call through rida. The first test expects an error when nothing listens on the port and also
 * when a different server answers 500. The other tests start the real server and check which
 * recipe is picked for a prompt. They also check the plain reply for a prompt with nothing to
 * search for.
 */
package com.obmelio.recipeappsframe.ridaAi.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.AiServerRule
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import com.obmelio.recipeappsframe.recipeSuggestions
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositoryRidaAiTest {
    /**
     * startRunning = false leaves the port free until a test calls start.
     */
    @get:Rule
    val server = AiServerRule(startRunning = false)

    private val repo = RepositoryRidaAi(ApplicationProvider.getApplicationContext<Context>())

    private fun rida(prompt: String) = runBlocking { repo.genAiRida(prompt) }

    @Test
    fun serverDownOrNon200IsAnError() {
        // With nothing listening on the port, the call comes back as an error rather than
        // throwing.
        assertTrue(rida("banana") is Result.Error)
        // Something else on the port that answers 500 with a body that would decode.
        val other = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), server.port), 0)
        other.createContext("/") { ex ->
            val body = """{"chatResponse":{"reply":"hi"}}""".toByteArray()
            // The body would decode, so only the 500 status can turn this result into an error.
            ex.sendResponseHeaders(500, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        other.start()
        try {
            assertTrue(rida("banana") is Result.Error)
        } finally {
            // stop(0) closes at once, freeing the port when the assertion fails too.
            other.stop(0)
        }
    }

    @Test
    fun serverAnswersWithTheRecipeThatBestMatchesTheIngredients() {
        server.start()
        val banana = (rida("bananas and eggs") as Result.Success).data
        assertEquals("Easy Banana Cake", banana.recipeResponse!!.name)
        // Ingredient names come back without their amounts, in recipe order.
        assertEquals(listOf("ripe bananas, mashed", "eggs", "self-rising flour", "brown sugar"),
            banana.recipeResponse!!.ingredientNameList)
        // Each suggestion chip finds a recipe holding the ingredient (or name) it leads with.
        for (chip in recipeSuggestions) {
            val recipe = (rida(chip) as Result.Success).data.recipeResponse!!
            // The lead is the text before the first space; for "Carrot cake with walnuts and
            // cinnamon" that is "Carrot".
            val lead = chip.substringBefore(' ')
            // The lead may appear in any ingredient or in the name, matched ignoring case, and a
            // failure message shows the chip and the recipe picked.
            assertTrue("$chip -> ${recipe.name}", (recipe.recipeIngredient + recipe.name).any { it.contains(lead, ignoreCase = true) })
        }
    }

    @Test
    fun promptWithNoWordsToLookForGetsAPlainReplySayingSo() {
        server.start()
        // "cake" is on every recipe of a cake app, so it is no word to look for.
        val reply = (rida("a cake, please") as Result.Success).data
        // With nothing to search for, no recipe is attached, only a chat reply.
        assertNull(reply.recipeResponse)
        assertTrue(reply.chatResponse!!.reply, reply.chatResponse!!.reply.startsWith("I found no words to look for"))
    }
}
