/*
 * Renders the chat composer: a rounded text field with a send button in its trailing slot. Both
 * text states are passed in from outside, and each keystroke is written straight into
 * currentMessage, so the parent sees every change at once. Pressing send passes the text to
 * onSendMessage, copies it into retryPrompt, then clears the field. While isLoading is true the
 * button is not composed at all, so nothing can be sent from this field until loading ends.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.R

/**
 * The caller must remember both MutableStates; this function writes to them but never creates
 * them, so state built inline here would be lost on recomposition.
 */
@Composable
fun ChatInputField(
    currentMessage: MutableState<String>,
    onSendMessage: (String) -> Unit,
    retryPrompt: MutableState<String>,
    isLoading: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all the row width left after padding, since it is the row's
        // only child.
        OutlinedTextField(
            shape = MaterialTheme.shapes.extraLarge,
            value = currentMessage.value,
            onValueChange = { currentMessage.value = it },
            placeholder = { Text(stringResource(R.string.chat_input_field_placeholder)) },
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 8.dp),
            trailingIcon = {
                if (!isLoading) {
                    IconButton({
                        // Empty or whitespace-only input, for example "  ", is ignored: nothing is
                        // sent and the field keeps its text.
                        if (!currentMessage.value.isBlank()) {
                            // The text is sent and copied into retryPrompt before the field is
                            // cleared; if the reset came first, both would receive an empty
                            // string.
                            onSendMessage(currentMessage.value)
                            retryPrompt.value = currentMessage.value
                            currentMessage.value = ""
                        }
                    },Modifier) {
                        // Clipping before background paints the primary colour only inside the
                        // extraLarge shape, giving a filled round arrow tinted onPrimary.
                        Icon(
                            Icons.Default.KeyboardArrowUp,
                            contentDescription = "send prompt",
                            tint = MaterialTheme.colorScheme.onPrimary,
                            modifier = Modifier.clip(MaterialTheme.shapes.extraLarge)
                                .background(MaterialTheme.colorScheme.primary)
                        )
                    }
                }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ChatInputFieldPreview() {
    // The preview seeds both states with sample text and passes false for isLoading, so the field
    // shows text and the send button is visible.
    val currentMessage = remember { mutableStateOf("hii") }
    val retryPrompt = remember { mutableStateOf("hii") }
    ChatInputField(currentMessage, {}, retryPrompt, false)
}
