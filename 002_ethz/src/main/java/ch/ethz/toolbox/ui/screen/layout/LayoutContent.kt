package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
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
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.component.TopNavigation
import ch.ethz.toolbox.ui.screen.provider.SoftwareUpdateProvider
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.version.Version

/**
 * Composable layout that wraps the main content in the software update provider.
 *
 * Until the update version flow emits, the collected value is null, so the provider receives
 * false. It receives true only for an enforced update when this layout is not visible for
 * enforced updates.
 */
@Composable
internal fun LayoutContent(
    configurationManager: ConfigurationManager,
    visibleForEnforcedUpdate: Boolean,
    updater: Updater,
    settings: (@Composable () -> Unit)?,
    errorHandler: ErrorHandler,
    windowSettings: WindowSettings,
    showErrorMessage: Boolean,
    onShowErrorMessageChange: (Boolean) -> Unit,
    main: @Composable () -> Unit,
    footerVisible: Boolean,
    environment: EnvironmentStore,
    announcedTitle: String?,
    title: (@Composable () -> Unit)?,
    topBar: (@Composable () -> Unit)?,
) {

    // Get update version
    val updateVersion = configurationManager.updateVersion.collectAsState(null)

    // Flow column
    FlowColumn {

        // Layout within the passed constraints
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Software update, enforced unless visible for enforced updates
            SoftwareUpdateProvider(
                updateVersion.value?.updateEnforced == true && visibleForEnforcedUpdate.not()
            ) {
                // The state object is passed rather than its value, so the content sees later
                // emissions. this is the column's scope, for the body's weight.
                SoftwareUpdateContent(
                    updater,
                    this,
                    settings,
                    updateVersion,
                    errorHandler,
                    windowSettings,
                    showErrorMessage,
                    onShowErrorMessageChange,
                    main,
                    footerVisible,
                    environment,
                    announcedTitle,
                    title,
                    topBar,
                )
            }
        }
    }
}

/**
 * The header (a screen's own top bar, or the top navigation with the title), the update banner,
 * the body with the error messages and the scrolling content, and the footer.
 */
@Composable
private fun SoftwareUpdateContent(
    updater: Updater,
    columnScope: ColumnScope,
    settings: (@Composable () -> Unit)?,
    updateVersion: State<Version?>,
    errorHandler: ErrorHandler,
    windowSettings: WindowSettings,
    showErrorMessage: Boolean,
    onShowErrorMessageChange: (Boolean) -> Unit,
    main: @Composable () -> Unit,
    footerVisible: Boolean,
    environment: EnvironmentStore,
    announcedTitle: String?,
    title: (@Composable () -> Unit)?,
    topBar: (@Composable () -> Unit)?,
) = with(columnScope) {

    // Header
    HeaderSection {
        if (topBar != null) {
            topBar()
        } else {
            // The announced title takes the focus, so screen readers read it out on every screen.
            TopNavigation(
                title = title ?: {},
                titleText = announcedTitle ?: "",
                action = settings ?: {},
            )
        }
    }

    // Update info
    updateVersion.value?.let { UpdateInfo(updater, it) }

    // Body
    BodySection(Modifier.weight(1f)) {
        Column {

            // Observe Error Messages
            val errorMessages = errorHandler.globalErrorMessage.collectAsState(initial = null)
            // A changed set of errors shows the popups again, also after one was dismissed.
            LaunchedEffect(errorMessages.value) { onShowErrorMessageChange(true) }
            if (errorMessages.value != null) {
                // Shows one Popup per message. All popups share one showErrorMessage flag, so
                // dismissing any of them hides all of them. If the value is null here, the rest of
                // this Column is skipped.
                for (message in (errorMessages.value ?: return@Column).values) {
                    if (errorMessages.value != null) {
                        if (showErrorMessage) {
                            val light = windowSettings.isDarkTheme()
                            Popup(
                                text = message,
                                backgroundColor = if (light) errorLight else errorDark,
                                onDismiss = {
                                    onShowErrorMessageChange(false)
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
                updateScrollbarVisibility(scrollState, showScrollbar)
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
                                // Announced once when this branch enters the composition.
                                LaunchedEffect(Unit) {
                                    errorHandler.announceStatus("A mandatory update is required to continue using the current version of ETH Toolbox.")
                                }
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

    // Footer
    FooterSection {
        // With the footer hidden, FooterSection still composes, but wrapContentHeight gives it
        // zero height, so the body takes the freed space.
        if (footerVisible) {
            Column {
                Footer(
                    modifier = Modifier.height(60.dp),
                    env = environment,
                    windowSettings = windowSettings
                )
            }
        }
    }
}
