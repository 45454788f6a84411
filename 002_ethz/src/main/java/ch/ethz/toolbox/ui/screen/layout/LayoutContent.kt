package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight

internal class LayoutContent(
    private val errorHandler: ErrorHandler,
    private val windowSettings: WindowSettings,
    private val showErrorMessage: MutableState<Boolean>,
    private val main: @Composable () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        Column {

            // Observe Error Messages
            val errorMessages = errorHandler.globalErrorMessage.collectAsState(initial = null)
            if (errorMessages.value != null) {
                // Shows one Popup per message. All popups share one showErrorMessage flag, so
                // dismissing any of them hides all of them. If the value is null here, the rest of
                // this Column is skipped.
                for (message in (errorMessages.value ?: return@Column).values) {
                    if (errorMessages.value != null) {
                        if (this@LayoutContent.showErrorMessage.value) {
                            val light = windowSettings.isDarkTheme
                            Popup(
                                heading = message,
                                color = if (light) errorLight else errorDark,
                                onDismissRequest = {
                                    this@LayoutContent.showErrorMessage.value = false
                                }
                            )
                        }
                    }
                }
            }

            // Scrollable content
            val scrollState = rememberScrollState()
            // Kept with remember so the flag survives recompositions between effect runs.
            val showScrollbar = remember { mutableStateOf(false) }
            // Keyed on maxValue, so this re-runs whenever the content height changes. A maxValue
            // of 0 means the content fits, and the scrollbar stays hidden.
            LaunchedEffect(scrollState.maxValue) {
                showScrollbar.value = scrollState.maxValue > 0
            }
            // The Box lets the scrollbar overlay the Row at its right edge instead of taking
            // layout width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxSize()
                ) {

                    // Body
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(
                                state = scrollState
                            )
                    ) {
                        // Content
                        if (!updateRequired.current) {
                            // When no update is required, `main` is placed inside the scrolling
                            // column, so its height drives scrollState.maxValue.
                            main()
                        } else {

                            // Display Information to Update
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 32.dp)
                            ) {
                                val messageText = "A mandatory update is required to continue using the current version of ETH Toolbox. Please update to the latest version."
                                Text(
                                    text = messageText,
                                    fontSize = 16.sp,
                                    modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                )
                                // This runs during composition, so the status is announced again
                                // on every recomposition of this branch.
                                errorHandler.announceStatus("A mandatory update is required to continue using the current version of ETH Toolbox.")
                            }
                        }
                    }
                }

                // Scroll handler
                if (showScrollbar.value) {
                    VerticalScrollbar(
                        adapter = rememberScrollbarAdapter(scrollState),
                        modifier = Modifier
                            .padding(top = 6.dp, bottom = 6.dp, end = 2.dp)
                            .align(Alignment.CenterEnd)
                            .pointerInput(Unit) { }
                            .pointerHoverIcon(PointerIcon.Hand)
                    )
                }
            }
        }
    }
}
