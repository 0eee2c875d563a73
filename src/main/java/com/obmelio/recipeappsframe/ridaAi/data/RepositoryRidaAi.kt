package com.obmelio.recipeappsframe.ridaAi.data

import android.content.Context
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client of the AI server (see stubs/ai-server). Any failure, a timeout included, comes back as
 * Result.Error.
 */
class RepositoryRidaAi(context: Context) {
    private val baseUrl = "http://127.0.0.1:" + context.getString(R.string.ai_server_port)
    private val json = Json { ignoreUnknownKeys = true }

    /** Recipe chat of the detail page. */
    suspend fun genAiRecipeChat(prompt: String): Result<ResponseListAi> =
        post("/chat", prompt) { json.decodeFromString<ResponseListAi>(it) }

    /** Rida: a recipe, or a plain reply. */
    suspend fun genAiRida(prompt: String): Result<Responses> =
        post("/rida", prompt) { json.decodeFromString<Responses>(it) }

    private suspend fun <T> post(path: String, prompt: String, decode: (String) -> T): Result<T> =
        withContext(Dispatchers.IO) {
            try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.connectTimeout = 15_000
                    connection.readTimeout = 15_000
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    val body = JsonObject(mapOf("prompt" to JsonPrimitive(prompt))).toString()
                    connection.outputStream.use { it.write(body.toByteArray()) }
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("AI server answered HTTP ${connection.responseCode}")
                    }
                    Result.Success(decode(connection.inputStream.bufferedReader().use { it.readText() }))
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
}
