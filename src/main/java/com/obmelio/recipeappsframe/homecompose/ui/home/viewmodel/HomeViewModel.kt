/*
 * Holds the home screen's state. On creation it loads four home sections from the repository into
 * one UI state after a short delay, and each section stays Loading until its own result replaces
 * it. Separate flows track whether the top bar, a dialog and a premium notice are shown. A premium
 * click shows either the dialog or the notice, depending on the premium state. Going to premium
 * hides the dialog and the top bar, and showBars brings the bar back.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmelio.recipeappsframe.isPremiumState
import com.obmelio.recipeappsframe.homecompose.ui.home.data.BarVisibilityState
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeRepository
import com.obmelio.recipeappsframe.homecompose.ui.home.data.HomeUiState
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Result
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: HomeRepository
) : ViewModel() {

    /**
     * The four Loading values are the starting state of the four sections that loadAllData fills,
     * and each section is replaced on its own.
     */
    private val _uiState =
        MutableStateFlow(HomeUiState(Result.Loading, Result.Loading, Result.Loading, Result.Loading))

    /**
     * Initializers run in declaration order, so this block has to stay below _uiState, which the
     * loaders write to.
     */
    init {
        loadAllData()
    }

    private val _barVisibilityState = MutableStateFlow(BarVisibilityState(isTopBarVisible = true))
    val barVisibilityState: StateFlow<BarVisibilityState> = _barVisibilityState.asStateFlow()

    val uiState: StateFlow<HomeUiState>
        get() = _uiState.asStateFlow()

    private val _showDialog = MutableStateFlow(false)
    val showDialog = _showDialog.asStateFlow()

    private val _showPremium = MutableStateFlow(false)
    val showPremium = _showPremium.asStateFlow()

    /** Waits briefly, then loads every home section in parallel. */
    private fun loadAllData() {
        viewModelScope.launch {
            delay(1000L)
            coroutineScope {
                listOf(
                    launch { loadHomeCategories() },
                    launch { loadBannerList() },
                    launch { loadExploreMenu() },
                    launch { loadRecommendedRecipes() }
                ).joinAll()
            }
        }
    }

    private fun loadHomeCategories() {
        viewModelScope.launch {
            // update can run its lambda again if another loader changed the state at the same
            // moment, so the repository call may run more than once. copy keeps the other three
            // sections as they are.
            _uiState.update { currentState ->
                val categories = repository.parseHomeCategories()
                currentState.copy(homeCategories = categories)
            }
        }
    }

    private fun loadBannerList() {
        viewModelScope.launch {
            _uiState.update { currentState ->
                val banner = repository.parseJsonFromAssetsBanner()
                currentState.copy(bannerList = banner)
            }
        }
    }

    private fun loadExploreMenu() {
        viewModelScope.launch {
            _uiState.update { currentState ->
                val exploreMenu = repository.exploreMenuCategories()
                currentState.copy(exploreMenu = exploreMenu)
            }
        }
    }


    private fun loadRecommendedRecipes() {
        viewModelScope.launch {
            _uiState.update { currentState ->
                val recommended = repository.getRecommendedRecipes()
                currentState.copy(recommendedRecipes = recommended)
            }
        }
    }

    /** 프리미엄 */
    fun handlePremiumClick() {
        viewModelScope.launch {
            // When true, only the notice shows; when false, only the dialog shows. The two flags
            // are never both true after this runs.
            val isPremiumState = isPremiumState()
            if (isPremiumState) {
                _showDialog.value = false
                _showPremium.value = true
            } else {
                _showDialog.value = true
                _showPremium.value = false
            }
        }
    }

    fun dismissDialog() {
        _showDialog.value = false
    }

    /**
     * A StateFlow does not emit a value equal to its current one, so the flag must go back to
     * false before a later click can show the notice again.
     */
    fun resetPremiumToast() {
        _showPremium.value = false
    }

    fun navigateToPremium() {
        viewModelScope.launch {
            _showDialog.value = false
            // showBars sets this back to visible.
            _barVisibilityState.value = BarVisibilityState(isTopBarVisible = false)
        }
    }

    fun showBars() {
        _barVisibilityState.value = BarVisibilityState(isTopBarVisible = true)
    }
}
