/*
 * One chat entry: prompt, response, and whether the user sent it.
 */
package com.obmelio.recipeappsframe.detail.data

data class Message(val prompt: String, val response: String, val isUserMessage: Boolean)
