package com.obmelio.recipeappsframe.detail.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.detail.data.Message

@Composable
fun ChatScreenMain(
    messages: List<Message>,
    isLoading: Boolean,
    isErrorMessage: Boolean,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit,
) {
    var areBarsVisible by remember { mutableStateOf(true) }

    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        ) {
            // Newest messages are shown at the bottom
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(0.dp),
                reverseLayout = true,
            ) {
                // reverseLayout puts index 0 at the bottom, so messages must be ordered newest
                // first for the newest one to sit lowest.
                items(messages.size) { index ->
                    ChatMessageItem(
                        message = messages[index],
                        isBarsVisible = areBarsVisible,
                    )
                }
            }

            // When isLoading turns false the whole block leaves composition at once; the slide
            // only plays when areBarsVisible changes.
            if (isLoading) {
                // On exit it moves its own width plus 100 px to the left, so it ends fully
                // off-screen.
                AnimatedVisibility(
                    visible = areBarsVisible,
                    enter = slideInHorizontally(tween(500)) { -it },
                    exit = slideOutHorizontally(tween(500)) { -it - 100 },
                ) {
                    CircularProgressIndicator()
                }
            }

            if (isErrorMessage) {
                // Slides in from the right, opposite to the loading indicator.
                AnimatedVisibility(
                    visible = areBarsVisible,
                    enter = slideInHorizontally(tween(500)) { it },
                    exit = slideOutHorizontally(tween(500)) { it },
                ) {
                    Snackbar(
                        modifier = Modifier.padding(8.dp),
                        action = {
                            if (isErrorMessage) {
                                // The prompt is read when the button is clicked, not when the bar
                                // is composed, so a retry always sends the latest value.
                                TextButton(onClick = { onRetry(retryPrompt.value) }) {
                                    Text("Retry")
                                }
                            }
                        },
                    ) {
                        Text("Something went wrong.")
                    }
                }
            }
        }
    }
}
