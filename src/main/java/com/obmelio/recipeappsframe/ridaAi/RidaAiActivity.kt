package com.obmelio.recipeappsframe.ridaAi

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.firebase.analytics.FirebaseAnalytics
import com.obmelio.recipeappsframe.BaseActivity
import com.obmelio.recipeappsframe.ridaAi.data.RepositoryRidaAi
import com.obmelio.recipeappsframe.ridaAi.data.ViewModelFactoryRidaAi
import com.obmelio.recipeappsframe.ridaAi.ui.AiMessageBubble
import com.obmelio.recipeappsframe.ridaAi.ui.ChatHeader
import com.obmelio.recipeappsframe.ridaAi.ui.ChatInputField
import com.obmelio.recipeappsframe.ridaAi.ui.ErrorView
import com.obmelio.recipeappsframe.ridaAi.ui.UserMessageBubble
import com.obmelio.recipeappsframe.ridaAi.ui.ViewModelRidaAi
import com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage.RecipeDetailViewAi
import com.obmelio.recipeappsframe.theme.RecipeAppsFrameTheme

/**
 * The Rida chat. A suggestion handed in as "EXTRA_KEY" is sent as the first prompt, once: not
 * again when the activity is recreated.
 */
class RidaAiActivity : BaseActivity() {
    private val viewModel: ViewModelRidaAi by viewModels {
        ViewModelFactoryRidaAi(RepositoryRidaAi(this), FirebaseAnalytics.getInstance(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            intent.getStringExtra("EXTRA_KEY")?.takeIf { it.isNotBlank() }?.let { viewModel.send(it) }
        }
        setContent {
            RecipeAppsFrameTheme {
                RidaAiScreen(viewModel, onBack = { finish() })
            }
        }
    }
}

@Composable
fun RidaAiScreen(viewModel: ViewModelRidaAi, onBack: () -> Unit) {
    val navController = rememberNavController()
    val messages by viewModel.messages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isError by viewModel.isError.collectAsState()
    val selectedRecipe by viewModel.selectedRecipe.collectAsState()
    val listState = rememberLazyListState()
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    NavHost(navController = navController, startDestination = "chat") {
        composable("chat") {
            Scaffold(
                topBar = { ChatHeader(onBackClick = onBack) },
                bottomBar = {
                    Column {
                        if (isError) ErrorView(viewModel.retryPrompt) { viewModel.retry() }
                        ChatInputField(viewModel.currentMessage, viewModel::send, viewModel.retryPrompt, isLoading)
                    }
                }
            ) { innerPadding ->
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp)
                ) {
                    items(messages) { message ->
                        if (message.isUserMessage) {
                            UserMessageBubble(message.text)
                        } else {
                            AiMessageBubble(message, navController, viewModel::selectRecipe)
                        }
                    }
                    if (isLoading) {
                        item {
                            CircularProgressIndicator(
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentWidth()
                                    .padding(8.dp)
                            )
                        }
                    }
                }
            }
        }
        composable("recipeDetailViewAI") {
            selectedRecipe?.let { RecipeDetailViewAi(it) { navController.popBackStack() } }
        }
    }
}
