/*
 * Builds a two-phase chat screen for a recipe: first a welcome page that fades in an image and
 * types out a greeting one letter at a time, then, once isStartedChat turns true, a scaffold with
 * an animated top bar, input bar and message list. ChatScreen owns the welcome state and swaps the
 * two phases by cross-fading two AnimatedVisibility blocks. The chat phase runs the eight-argument
 * ChatScreenMain, which owns areBarsVisible and shares it with the top bar, bottom bar and
 * content. Those bars appear 500 ms after the chat phase enters, and a back press hides them
 * before onDismiss runs. The five-argument ChatScreenMain draws the reversed message list, a
 * loading indicator and a retry snackbar.
 */
package com.obmelio.recipeappsframe.detail.ui.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.admob.ui.BannerAd
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.detail.GradientOutlineButton
import com.obmelio.recipeappsframe.detail.data.Message
import com.obmelio.recipeappsframe.grid.sampleRecipe
import com.obmelio.recipeappsframe.ridaAi.ui.ChatInputField
import com.obmelio.recipeappsframe.ridaAi.ui.NormalTextResponse
import com.obmelio.recipeappsframe.ridaAi.ui.UserMessageBubble
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the message list with a loading indicator and an error snackbar below it. Callers pass the
 * messages already reversed, so the reversed layout reads top to bottom in time order.
 */
@Composable
fun ChatScreenMain(
    messages: List<Message>,
    isLoading: Boolean,
    isErrorMessage: Boolean,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit,
) {
    // Nothing in this function changes this value, so it stays true and each AnimatedVisibility
    // below shows as soon as its own condition holds.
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
                // reverseLayout draws index 0 at the bottom: with messages [A, B, C] reversed to
                // [C, B, A] by the caller, C sits lowest and A sits highest.
                items(messages.size) { index ->
                    ChatMessageItem(
                        message = messages[index],
                        isBarsVisible = areBarsVisible,
                    )
                }
            }

            if (isLoading) {
                // Slides in from one full width off the left edge; the exit target sits a further
                // 100 px to the left.
                AnimatedVisibility(
                    visible = areBarsVisible,
                    enter = slideInHorizontally(tween(500)) { -it },
                    exit = slideOutHorizontally(tween(500)) { -it - 100 },
                ) {
                    CircularProgressIndicator()
                }
            }

            if (isErrorMessage) {
                AnimatedVisibility(
                    visible = areBarsVisible,
                    enter = slideInHorizontally(tween(500)) { it },
                    exit = slideOutHorizontally(tween(500)) { it },
                ) {
                    Snackbar(
                        modifier = Modifier.padding(8.dp),
                        action = {
                            if (isErrorMessage) {
                                // Reads retryPrompt.value when clicked, so onRetry gets the text
                                // held at that moment rather than the text held at composition.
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

/**
 * Hosts both phases, and isStartedChat picks which one is shown: flipping it fades the welcome
 * page out over 500 ms while the chat fades in over 1000 ms. currentMessage is remembered here,
 * above the chat phase, so the typed input outlives that phase leaving composition.
 */
@Composable
fun ChatScreen(
    onDismiss: () -> Unit,
    onSendMessage: (String) -> Unit,
    messages: List<Message>,
    isLoading: Boolean,
    isError: Boolean,
    isStartedChat: Boolean,
    hitStartChat: () -> Unit,
    recipe: Recipe,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit
) {
    val currentMessage = remember { mutableStateOf("") }
    val isImageVisible = rememberSaveable { mutableStateOf(false) }
    // For a recipe named Soup this is the greeting ending in "Soup " with a trailing space, and
    // the typing loop types that space too.
    val fullText = "Hi, my name is Nova. I am here to help you with ${recipe.name} "
    val displayedText = rememberSaveable { mutableStateOf("") }

    // Handles back during the welcome phase. While the chat phase is composed, its own BackHandler
    // is registered later and takes precedence over this one.
    BackHandler {
        onDismiss()
    }

    // Keyed on fullText, so a different recipe name cancels the running loop and restarts it from
    // the first character.
    LaunchedEffect(fullText) {
        delay(500) // Initial delay
        isImageVisible.value = true // Trigger image fade-in
        // Each step shows one more character: for "Hi" it shows "H", then "Hi". A text of n
        // characters therefore takes about 500 + 100·n ms in total.
        fullText.forEachIndexed { index, _ ->
            displayedText.value = fullText.substring(0, index + 1)
            delay(100) // Typing delay
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AnimatedVisibility(
                visible = !isStartedChat,
                enter = fadeIn(animationSpec = tween(500)),
                exit = fadeOut(animationSpec = tween(500))
            ) {
                ChatWelcomeContent(hitStartChat, isImageVisible, displayedText)
            }

            AnimatedVisibility(
                modifier = Modifier,
                visible = isStartedChat,
                enter = fadeIn(animationSpec = tween(1000)),
                exit = fadeOut(animationSpec = tween(500))
            ) {
                // Composed only while isStartedChat is true, plus its fade-out. Its saveable state
                // and its 500 ms bar delay start over each time the chat phase enters again.
                ChatMessagesContent(
                    messages,
                    isLoading,
                    currentMessage,
                    onSendMessage,
                    isError,
                    onDismiss,
                    retryPrompt,
                    onRetry
                )

            }
        }

    }
}

/**
 * isImageVisible only gates the one-second fade-in, and nothing here hides the page again. The
 * text and the button box have equal weights, so they split evenly the height left under the
 * image.
 */
@Composable
fun WelcomePage(
    isImageVisible: Boolean,
    displayedText: String,
    letsChat: () -> Unit
) {
    AnimatedVisibility(
        visible = isImageVisible,
        enter = fadeIn(
            animationSpec = tween(1000)
        )
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth together with aspectRatio(1f) makes the image a square as wide as the
            // padded column.
            Image(
                painter = painterResource(id = R.drawable.rida_cooking),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(MaterialTheme.shapes.medium),
                contentScale = ContentScale.FillWidth
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Typing effect text
            Text(
                text = displayedText,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontFamily = FontFamily(Font(R.font.helvetica)),
                    fontWeight = FontWeight.Bold
                )
            )

            Box(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopCenter,
            ){
                GradientOutlineButton(
                    onClick = {
                        letsChat()
                    }
                )

            }

        }
    }


}

/**
 * Shell of the chat phase. One areBarsVisible flag drives the top bar, the bottom bar and the
 * content, so all three come in together and go out together when dismissing.
 */
@Composable
fun ChatScreenMain(
    messages: List<Message>,
    isLoading: Boolean,
    currentMessage: MutableState<String>,
    onSendMessage: (String) -> Unit,
    isErrorMessage: Boolean,
    onDismiss: () -> Unit,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit,
){
    val coroutineScope = rememberCoroutineScope()

    // Starts false so the bars animate in on first entry. rememberSaveable keeps a true value
    // across recreation, so the bars then stay shown instead of animating in again.
    val areBarsVisible = rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time this composable enters composition.
    LaunchedEffect(Unit) {
        delay(500) // Initial delay
        areBarsVisible.value = true // Show the top and bottom bars
    }


    // Hides the bars and waits 500 ms before calling onDismiss. The coroutine belongs to this
    // composable's scope, so leaving composition first cancels it and skips onDismiss. Each press
    // starts its own coroutine.
    BackHandler {
        coroutineScope.launch {
            dismissAfterDelay(500L, onDismiss, areBarsVisible)
        }
    }


    AnimatedVisibility(
        visible = true,
        enter = fadeIn(animationSpec = tween(1000)),
    ){
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            topBar = {
                ChatScreenMainTopBar(areBarsVisible = areBarsVisible ,coroutineScope = coroutineScope, onDismiss = onDismiss, dismissDelay = 500L)
            },
            bottomBar = {
                ChatScreenMainBottomBar(
                    areBarsVisible = areBarsVisible,
                    currentMessage = currentMessage,
                    isLoading = isLoading,
                    onSendMessage = onSendMessage,
                    retryPrompt = retryPrompt

                )

            }
        ) { innerPadding ->
            ChatScreenMainContent(
                messages = messages,
                areBarsVisible = areBarsVisible,
                isLoading = isLoading,
                isErrorMessage = isErrorMessage,
                retryPrompt = retryPrompt,
                onRetry = onRetry,
                innerPadding = innerPadding
            )

        }



    }

}

/**
 * Zero window insets stop the bar from adding status-bar padding of its own. BannerAd sits
 * directly under the bar, inside the same sliding top bar.
 */
@Composable
fun MyTopAppBarChat(onDismiss: () -> Unit) {
    Column {
        TopAppBar(

            title = { },
            navigationIcon = {
                IconButton(onClick = onDismiss) {
                    ChatBackIcon()
                }
            },
            actions = {
            },
            windowInsets = WindowInsets(top = 0.dp, bottom = 0.dp),
        )

        BannerAd()

    }

}

/**
 * Opens straight in the chat phase with isLoading true, and one state serves as retryPrompt.
 */
@Preview
@Composable
fun PreviewChatScreen(){
    val currentMessage = remember { mutableStateOf("") }
    ChatScreen(
        onDismiss = {},
        onSendMessage = {},
        messages = listOf(
            Message("hi how are you", "", isUserMessage = false),
            Message("","i am good thank you", isUserMessage = true)
        ),
        isLoading = true,
        isStartedChat = true,
        hitStartChat = {},
        recipe = sampleRecipe,
        retryPrompt = currentMessage,
        onRetry = {},
        isError = false
    )
}

@Preview
@Composable
fun PreviewWelcome(){
    WelcomePage(
        isImageVisible = true,
        displayedText = "Hi, my name is Nova. I am here to help you with Recipe",
        letsChat = {

        }
    )
}

/**
 * Reads both states here, so a change to either recomposes this wrapper, which passes plain values
 * on to WelcomePage.
 */
@Composable
fun ChatWelcomeContent(
    hitStartChat: () -> Unit,
    isImageVisible: MutableState<Boolean>,
    displayedText: MutableState<String>
) {
    WelcomePage(isImageVisible.value, displayedText.value, hitStartChat)
}

@Composable
fun ChatMessagesContent(
    messages: List<Message>,
    isLoading: Boolean,
    currentMessage: MutableState<String>,
    onSendMessage: (String) -> Unit,
    isError: Boolean,
    onDismiss: () -> Unit,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit
) {
    // Eight arguments select the ChatScreenMain overload that builds the bars, not the
    // five-argument list view.
    ChatScreenMain(messages, isLoading, currentMessage, onSendMessage, isError, onDismiss, retryPrompt, onRetry)
}

// Hides the bars first and waits for their exit animation before closing the chat.
suspend fun dismissAfterDelay(delayMillis: Long, onDismiss: () -> Unit, areBarsVisible: MutableState<Boolean>) {
    // Flipping the shared flag starts the exit slides of both bars and hides the content box
    // before the wait begins.
    areBarsVisible.value = false
    delay(delayMillis)
    onDismiss()
}

/**
 * Slides down from above its own height and back up on exit. The back button goes through
 * dismissAfterDelay rather than straight to onDismiss, so the bar leaves before the screen closes.
 */
@Composable
fun ChatScreenMainTopBar(
    areBarsVisible: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit,
    dismissDelay: Long
) {
    AnimatedVisibility(
        visible = areBarsVisible.value,
        enter = slideInVertically { -it },
        exit = slideOutVertically { -it }
    ) {
        MyTopAppBarChat(onDismiss = {
            coroutineScope.launch { dismissAfterDelay(dismissDelay, onDismiss, areBarsVisible) }
        })
    }
}

/**
 * Slides up from below its own height. ChatInputField receives the state holders themselves rather
 * than their current values.
 */
@Composable
fun ChatScreenMainBottomBar(
    areBarsVisible: MutableState<Boolean>,
    currentMessage: MutableState<String>,
    isLoading: Boolean,
    onSendMessage: (String) -> Unit,
    retryPrompt: MutableState<String>
) {
    AnimatedVisibility(
        visible = areBarsVisible.value,
        enter = slideInVertically { it },
        exit = slideOutVertically { it }
    ) {
        ChatInputField(currentMessage, onSendMessage, retryPrompt, isLoading)
    }
}

/**
 * Shows the list only while the shared flag is true, so it fades in with the bars after the 500 ms
 * delay and disappears once dismissing starts.
 */
@Composable
fun ChatScreenMainContent(
    messages: List<Message>,
    areBarsVisible: MutableState<Boolean>,
    isLoading: Boolean,
    isErrorMessage: Boolean,
    retryPrompt: MutableState<String>,
    onRetry: (String) -> Unit,
    innerPadding: PaddingValues
) {
    // The list is reversed because ChatScreenMain lays it out bottom-up, newest first.
    Box(modifier = Modifier.padding(innerPadding)) {
        AnimatedVisibility(visible = areBarsVisible.value, enter = fadeIn(tween(500))) {
            // Five arguments select the list overload. asReversed supplies a reversed view of
            // messages for the bottom-up layout.
            ChatScreenMain(messages.asReversed(), isLoading, isErrorMessage, retryPrompt, onRetry)
        }
    }
}

/**
 * Picks the content by sender: user messages show prompt in UserMessageBubble, and all others show
 * response in NormalTextResponse. Its only caller passes a flag that stays true.
 */
@Composable
fun ChatMessageItem(message: Message, isBarsVisible: Boolean) {
    AnimatedVisibility(visible = isBarsVisible, enter = fadeIn(tween(500))) {
        if (message.isUserMessage) UserMessageBubble(message.prompt) else NormalTextResponse(message.response)
    }
}

/**
 * AutoMirrored flips the arrow in right-to-left layouts.
 */
@Composable
fun ChatBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}
