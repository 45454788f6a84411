/*
 * Builds the shared window frame for desktop Compose screens: a rounded, bordered root surface
 * holding a header with an optional top app bar, an update banner, a scrollable body and an
 * optional footer. Layout collects the configured update version and the global error map as
 * state. When an update is enforced, it passes that flag to SoftwareUpdateProvider, and the body
 * checks updateRequired.current to swap the screen's main content for a mandatory-update notice.
 * UpdateInfo shows the available version and starts installUpdate in a composition-bound coroutine
 * scope. The three section composables are thin containers that fix width and padding.
 */
package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.provider.SoftwareUpdateProvider
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.theme.AppTheme
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.secondaryDark
import ch.ethz.toolbox.ui.theme.secondaryLight
import ch.ethz.toolbox.version.Version

import kotlinx.coroutines.launch

import org.koin.compose.getKoin

val PLUGIN_ITEM_TRAILING_CONTENT_WIDTH = 234.dp

/**
 * Every service parameter defaults to a Koin lookup, so a screen can pass only its content and
 * flags; the header bar, and with it announcedTitle, appears only when a settings slot is given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Layout(
    announcedTitle: String? = null,
    environment: EnvironmentStore = getKoin().get(),
    errorHandler: ErrorHandler = getKoin().get(),
    configurationManager: ConfigurationManager = getKoin().get(),
    updater: Updater = getKoin().get(),
    settings: (@Composable () -> Unit)? = null,
    windowSettings: WindowSettings = getKoin().get(),
    footerVisible: Boolean = true,
    visibleForEnforcedUpdate: Boolean = false,
    main: @Composable () -> Unit = { }
) {
    // Read on each recomposition and passed to AppTheme, which themes everything below it.
    val isDarkMode = windowSettings.isDarkTheme()

    // One flag is shared by all error popups, so dismissing any popup hides every popup until the
    // error map changes and the effect below sets it back to true.
    val showErrorMessage = remember { mutableStateOf(true) }

    AppTheme(isDarkMode) {
        // Root surface
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp))
                .border(
                    width = DividerDefaults.Thickness,
                    color = DividerDefaults.color,
                    shape = RoundedCornerShape(10.dp)
                ),
            tonalElevation = 5.dp
        ) {
            // The initial value is null, so no banner is shown and no update is enforced until the
            // flow emits a version.
            val updateVersion by configurationManager.updateVersion.collectAsState(null)

            FlowColumn {
                Column(Modifier.fillMaxSize()) {
                    // The enforcement flag is true only when a version is present, it is marked
                    // enforced, and the screen has not opted in with visibleForEnforcedUpdate. For
                    // example, an enforced version with visibleForEnforcedUpdate=false gives true.
                    // A null version gives null == true, which is false.
                    SoftwareUpdateProvider(
                        updateVersion?.let { it.updateEnforced && !visibleForEnforcedUpdate } == true
                    ) {
                        // Header
                        HeaderSection {
                            Column(Modifier.fillMaxWidth()) {
                                // Without a settings slot no TopAppBar is built, so the header
                                // stays empty even when announcedTitle is set.
                                if (settings != null) {
                                    TopAppBar(
                                        title = {
                                            if (announcedTitle != null) {
                                                Text(announcedTitle)
                                            }
                                        },
                                        navigationIcon = {},
                                        actions = { settings() }
                                    )
                                }
                            }
                        }

                        // Update info
                        updateVersion?.let { UpdateInfo(updater, it) }

                        // Body
                        BodySection(Modifier.weight(1f)) {
                            Column {
                                val error = errorHandler.globalErrorMessage.collectAsState(null)

                                // Keyed on the map value, this effect restarts whenever a new
                                // error map is emitted, so popups dismissed earlier reappear for
                                // the new messages.
                                LaunchedEffect(error.value) {
                                    showErrorMessage.value = true
                                }

                                // One Popup is drawn per map entry, showing the message and
                                // ignoring the key; a null or empty map draws none.
                                error.value?.entries?.forEach { (_, message) ->
                                    error.value?.let {
                                        if (showErrorMessage.value) {
                                            // The container colour is inverted against the theme:
                                            // a dark theme uses the light error colour and a light
                                            // theme uses the dark one.
                                            Popup(
                                                message = message,
                                                containerColor = if (windowSettings.isDarkTheme()) errorLight else errorDark,
                                                onClick = { showErrorMessage.value = false }
                                            )
                                        }
                                    }
                                }

                                val verticalScrollState = rememberScrollState()
                                val isScrollbarVisible = remember { mutableStateOf(false) }
                                // maxValue is read during composition so the effect below restarts
                                // when the scroll range changes. For example, 800 px of content in
                                // a 600 px viewport gives 200, and the scrollbar shows. Content
                                // that fits gives 0, and it hides.
                                val max = verticalScrollState.maxValue

                                // Only show the scrollbar when the content can actually scroll
                                LaunchedEffect(max) {
                                    isScrollbarVisible.value = verticalScrollState.maxValue > 0
                                }

                                // The Box lets the scrollbar overlay the right edge of the
                                // scrolling row instead of taking its own column of width.
                                Box(Modifier.fillMaxWidth().fillMaxHeight()) {
                                    Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                                        // weight(1f) gives this column the whole row width, and
                                        // the scroll modifier lets content taller than the body
                                        // area scroll with the shared state.
                                        Column(Modifier.weight(1f).verticalScroll(verticalScrollState)) {
                                            // When an update is required, main is never composed,
                                            // so the screen's own content and effects do not run.
                                            if (!updateRequired.current) {
                                                main()
                                            } else {
                                                Column(
                                                    Modifier.fillMaxWidth()
                                                        .padding(vertical = 32.dp, horizontal = 16.dp)
                                                ) {
                                                    Text(
                                                        text = "A mandatory update is required to continue using the current version of ETH Toolbox. Please update to the latest version.",
                                                        fontSize = 16.sp,
                                                        modifier = Modifier.align(Alignment.CenterHorizontally)
                                                    )

                                                    // Keyed on Unit, the announcement runs once while
                                                    // the notice stays in composition rather than on
                                                    // every recomposition.
                                                    LaunchedEffect(Unit) {
                                                        errorHandler.announceStatus("A mandatory update is required to continue using the current version of ETH Toolbox.")
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (isScrollbarVisible.value) {
                                        // The scrollbar is driven by the same scroll state as the
                                        // column, so dragging it scrolls the content; the hover
                                        // icon switches the cursor to a hand over it.
                                        VerticalScrollbar(
                                            adapter = rememberScrollbarAdapter(verticalScrollState),
                                            modifier = Modifier
                                                .padding(top = 6.dp, end = 2.dp, bottom = 6.dp)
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
                            // With footerVisible false the FooterSection surface has no children,
                            // and wrapContentHeight lets it shrink to its content.
                            if (footerVisible) {
                                Column {
                                    Footer(
                                        modifier = Modifier.height(60.dp),
                                        environment = environment,
                                        windowSettings = windowSettings
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the update banner and its Update button. Layout calls it without darkMode, so the
 * default false selects secondaryDark as the background.
 */
@Composable
fun UpdateInfo(
    updater: Updater,
    updateVersion: Version,
    darkMode: Boolean = false,
    modifier: Modifier = Modifier
) {
    Column(
        modifier
            .fillMaxWidth()
            .padding(6.dp)
            .background(
                if (darkMode) {
                    secondaryLight
                } else {
                    secondaryDark
                }, RoundedCornerShape(6.dp)
            )
    ) {
        val scope = rememberCoroutineScope()

        // This state is remembered without a key: the text is built from the version seen at first
        // composition. It is passed as MutableState so installUpdate can write it while this Text
        // reads it.
        val progress = remember { mutableStateOf("New version ${updateVersion.version} available.") }
        // This flag drives the button's enabled state and is passed to installUpdate as
        // MutableState, so that call can change it.
        val enabled = remember { mutableStateOf(true) }

        // Resolved here from Koin rather than taken as a parameter; it is passed only to
        // installUpdate.
        val navigator: Navigator = getKoin().get()

        Row(
            Modifier.padding(start = 12.dp, top = 6.dp, bottom = 6.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(progress.value)

            Spacer(Modifier.weight(1f))

            // The click lambda is remembered on its four captured values, so a new lambda is built
            // only when one of them changes. Each click launches a separate coroutine in the
            // composition's scope, which is cancelled when the banner leaves composition.
            IconProgressButton(
                icon = Icons.Default.InstallDesktop,
                text = "Update",
                enabled = enabled.value,
                onClick = remember(scope, navigator, updater, updateVersion) {
                    {
                        scope.launch {
                            installUpdate(enabled, navigator, updater, updateVersion, progress)
                        }
                    }
                },
            )
        }
    }
}

/**
 * The caller's modifier is applied before fillMaxWidth, so any size or weight it carries keeps
 * priority.
 */
@Composable
fun HeaderSection(modifier: Modifier = Modifier, children: @Composable () -> Unit) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
    ) {
        children()
    }
}

/**
 * wrapContentHeight makes the footer only as tall as its content, which is a fixed 60 dp when
 * Layout shows the footer.
 */
@Composable
fun FooterSection(modifier: Modifier = Modifier, children: @Composable () -> Unit) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        children()
    }
}

/**
 * Layout passes weight(1f) as the modifier, so the body takes the height left between header,
 * banner and footer. The 4 dp horizontal padding insets everything inside it, including the
 * scrollbar.
 */
@Composable
fun BodySection(modifier: Modifier = Modifier, children: @Composable () -> Unit) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
    ) {
        children()
    }
}
