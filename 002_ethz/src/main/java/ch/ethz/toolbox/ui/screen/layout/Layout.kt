/*
 * Builds the rounded, themed window shell that every screen is drawn into, plus a banner that
 * offers a newer version. Layout takes its collaborators from Koin unless the caller passes them.
 * It reads the dark-theme setting and keeps the error-message flag. It then hands all of this to
 * LayoutContent inside a bordered Surface. UpdateInfo shows a status line and an Update link, and
 * launches runUpdate on its own coroutine scope, sharing two state holders so the update routine
 * can rewrite the text and disable the link. The three Section wrappers give header, body and
 * footer content a full-width container.
 */
package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.AppTheme
import ch.ethz.toolbox.version.Version
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * A public top-level constant, so any file in the module can read the same 234 dp width.
 */
val PLUGIN_ITEM_TRAILING_CONTENT_WIDTH = 234.dp

/**
 * Each getKoin().get() default is evaluated only when the caller omits that argument, so a screen
 * can pass its own instance instead of the registered one.
 */
@Composable
internal fun Layout(
    announcedTitle: String? = null,

    // Elements
    environment: EnvironmentStore = getKoin().get(),
    errorHandler: ErrorHandler = getKoin().get(),
    configurationManager: ConfigurationManager = getKoin().get(),
    updater: Updater = getKoin().get(),

    // Settings
    settings: (@Composable () -> Unit)? = null,

    // Window
    windowSettings: WindowSettings = getKoin().get(),

    // Others
    footerVisible: Boolean = false,
    visibleForEnforcedUpdate: Boolean = false,

    // Header: the title of the top navigation, or a screen's own top bar in its place
    title: (@Composable () -> Unit)? = null,
    topBar: (@Composable () -> Unit)? = null,

    // Main content
    main: @Composable () -> Unit = {}
) {
    // Check settings
    val isDarkMode = windowSettings.isDarkTheme()
    // The flag is hoisted here and starts as true. LayoutContent gets both the value and a setter
    // callback, so it can hide the message, and the choice survives recomposition. The flag resets
    // only when Layout leaves the composition.
    var showErrorMessage by remember {
        mutableStateOf(true)
    }

    // Show the layout
    AppTheme(
        darkTheme = isDarkMode
    ) {

        // The clip and the border use the same 10 dp rounded shape, so the border follows the
        // clipped corners. The 5 dp tonal elevation tints the background of the whole window.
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
            // Inner layout
            LayoutContent(
                // Elements
                configurationManager = configurationManager,
                updater = updater,
                errorHandler = errorHandler,
                // Window
                windowSettings = windowSettings,
                showErrorMessage = showErrorMessage,
                onShowErrorMessageChange = { showErrorMessage = it },
                // Settings
                settings = settings,
                // Main content
                main = main,
                // Others
                footerVisible = footerVisible,
                visibleForEnforcedUpdate = visibleForEnforcedUpdate,
                environment = environment,
                // Header
                announcedTitle = announcedTitle,
                title = title,
                topBar = topBar,
            )
        }
    }
}

/**
 * Update section.
 */
@Composable
fun UpdateInfo(
    // Element
    updater: Updater,
    // Other
    updateVersion: Version,
    modifier: Modifier = Modifier
) {

    // Get the scope for the update routine
    val scope = rememberCoroutineScope()

    // Update status is for info and disabling
    val updateStatus = remember(updateVersion) {
        // This is keyed on updateVersion, so a later updateVersion for the same UpdateInfo
        // rebuilds the text.
        mutableStateOf(
            "New version ${updateVersion.version} available."
        )
    }
    // runUpdate receives this state and updateStatus so it can change both. The link's
    // enabled flag reads this value.
    val enableInteraction = remember {
        // This state is not keyed on updateVersion, unlike updateStatus. If the link was disabled
        // by a run, it stays disabled when a new version arrives for the same UpdateInfo.
        mutableStateOf(true)
    }
    // The navigator is resolved from Koin during composition and is one of the keys of the
    // remembered action below.
    val navigator = getKoin().get<Navigator>()

    // Show update info
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(6.dp)
            .background(
                color = MaterialTheme.colorScheme.secondaryContainer,
                shape = RoundedCornerShape(6.dp)
            )

    ) {

        // Information row
        Row(
            modifier = Modifier.padding(
                start = 12.dp,
                top = 6.dp,
                end = 6.dp,
                bottom = 6.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The weighted text takes the free width and pushes the link to the end of the row; a
            // long status (a download error) wraps instead of squeezing the link.
            Text(
                text = updateStatus.value,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                modifier = Modifier.weight(1f)
            )

            // Actionable
            val action = remember(scope, navigator, updater, updateVersion) {
                {
                    // The coroutine belongs to the composition's scope. It is cancelled if
                    // UpdateInfo leaves the composition while the update is running.
                    scope.launch {
                        // runUpdate receives the mutable states themselves, not their values. Its
                        // writes to them recompose the Text and the link above.
                        runUpdate(
                            enabled = enableInteraction,
                            navigator = navigator,
                            updater = updater,
                            updateVersion = updateVersion,
                            progress = updateStatus
                        )
                    }
                    // The trailing Unit makes the lambda return Unit instead of the Job from
                    // launch, so its type is () -> Unit.
                    Unit
                }
            }

            // The link reads enableInteraction.value during composition, so it redraws as soon as
            // runUpdate changes the flag.
            IconProgressLink(
                icon = Icons.Default.InstallDesktop,
                label = "Update",
                enabled = enableInteraction.value,
                onClick = action
            )
        }
    }
}

/**
 * The Surface takes the full width and the height of its children, and draws with the current
 * theme's surface color.
 */
@Composable
internal fun HeaderSection(
    modifier: Modifier = Modifier,
    children: @Composable () -> Unit
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
    ) {
        children()
    }
}

@Composable
internal fun FooterSection(
    modifier: Modifier = Modifier,
    children: @Composable () -> Unit
) {
    // wrapContentHeight lets the footer measure to its children's height even when the parent
    // passes a larger minimum height.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        children()
    }
}

@Composable
internal fun BodySection(
    modifier: Modifier = Modifier,
    children: @Composable () -> Unit
) {
    // The Box has no background of its own, so the body shows the color of the Surface underneath.
    // The padding is applied after fillMaxWidth, so the children get the full width minus 8 dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = 4.dp
            )
    ) {
        children()
    }
}
