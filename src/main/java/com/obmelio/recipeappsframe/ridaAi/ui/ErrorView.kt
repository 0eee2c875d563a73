/*
 * Shows a timeout snackbar whose Retry button calls onRetry only while the shared retryPrompt
 * state holds non-blank text; the preview gives it a fixed sample prompt.
 */
package com.obmelio.recipeappsframe.ridaAi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun ErrorView(retryPrompt: MutableState<String>, onRetry: () -> Unit) {
    // The click handler is remembered per retryPrompt and onRetry reference and reads
    // retryPrompt.value only when clicked, so the text at click time decides whether onRetry runs.
    Snackbar(
        modifier = Modifier
            .padding(8.dp),
        action = {
            TextButton(
                onClick = remember(retryPrompt, onRetry) {
                    {
                        // Re-attempt the last prompt only if there is one to retry
                        if (retryPrompt.value.isNotBlank()) onRetry()
                    }
                }
            ) {
                Text(
                    text = "Retry",
                )
            }
        }
    ) {
        Text(
            text = "Your attempt is timeout. Press retry to attempt it again.",
        )
    }
}



@Preview
@Composable
fun ErrorPreview() {
    // The value is non-blank, so a click here reaches the empty callback.
    val retryPrompt = remember { mutableStateOf("Hello") }
    ErrorView(retryPrompt) {}
}
