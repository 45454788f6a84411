package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

// The scrollbar is only shown when the content is taller than the viewport.
internal suspend fun updateScrollbarVisibility(
    verticalScrollState: ScrollState,
    isScrollbarVisible: MutableState<Boolean>
) {
    // maxValue is the scrollable distance in pixels; zero means everything fits without scrolling.
    val shouldScrollbarBeVisible = verticalScrollState.maxValue > 0
    isScrollbarVisible.value = shouldScrollbarBeVisible
}
