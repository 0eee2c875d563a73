/*
 * A JUnit rule that runs the AI server from its Java source file in a separate process. The server
 * uses the port read from the app's string resources and serves the main assets folder. before
 * starts it unless startRunning is false, which leaves the test to call start itself; after always
 * stops it. start returns once a TCP connection to localhost succeeds, polling every 200 ms for up
 * to 30 seconds, and fails if the process exits first.
 */
package com.obmelio.recipeappsframe

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.Socket
import org.junit.rules.ExternalResource

/** Runs the stand-in AI server (stubs/ai-server) on the port that the app's setting names. */
class AiServerRule(private val startRunning: Boolean = true) : ExternalResource() {
    private var process: Process? = null

    val port: Int
        get() = ApplicationProvider.getApplicationContext<Context>()
            .getString(R.string.ai_server_port).toInt()

    override fun before() {
        if (startRunning) start()
    }

    override fun after() = stop()

    fun start() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/ai-server/AiServer.java", port.toString(), "src/main/assets")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            check(process!!.isAlive) { "AI server exited" }
            Thread.sleep(200)
        }
        error("AI server did not start on port $port")
    }

    fun stop() {
        // waitFor blocks until the process has exited before the reference is dropped.
        process?.run { destroy(); waitFor() }
        process = null
    }
}
