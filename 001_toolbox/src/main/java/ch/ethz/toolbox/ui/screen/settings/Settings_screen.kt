/*
 * Builds the rows of a desktop settings screen as Compose functions, each taking a
 * SettingsScreenModel and reading or writing settings through it. Most rows keep local UI state in
 * remembered MutableState values. Some rows mirror model flows with collectAsState and a
 * LaunchedEffect, and clicks are handed to coroutines launched from rememberCoroutineScope. The
 * two environment rows store the user's choice as a pending value and open a confirmation Popup
 * before the model is changed. The autostart and telemetry rows show results through
 * showAutostartResult and showTelemetryResult, which each keep one file-level hide timer, so a
 * newer message cancels the previous hide. The small read and write functions at the end only get
 * or set the value of the State or MutableState passed in.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.ui.component.IconProgressLink
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.map
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MultiChoiceSegmentedButtonRow
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.automirrored.filled.Send
import org.slf4j.LoggerFactory
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.filled.AutoMode
import androidx.compose.material.icons.filled.Brightness4
import androidx.compose.material.icons.filled.Brightness7
import androidx.compose.material3.Icon
import co.touchlab.kermit.Logger
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ch.ethz.toolbox.version.Version
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import androidx.compose.material.icons.automirrored.filled.Logout
import ch.ethz.toolbox.ui.component.IconProgressButton

/**
 * Fixed height for the compact segmented buttons in the environment, Trustnix and dark mode rows.
 */
val compactHeight: Dp = 34.dp
/**
 * Upper bound on each of those segmented buttons, applied through widthIn, so a button may be
 * narrower than this but never wider.
 */
val maxWidth: Dp = 70.dp

// A centred row with a link that opens the uninstall instructions in the browser.
@Composable
fun UnistallTB(model: SettingsScreenModel) {

    val osURL = "https://docs.example/help/network/uninstall-guide"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Arguments are positional: icon, label, then the click handler. The handler is wrapped in
        // remember so the same lambda instance survives recompositions.
        IconProgressLink(
            Icons.AutoMirrored.Filled.OpenInNew,
            "How to uninstall Toolbox",
            remember {
                {
                    // A new DeviceDesktop is created on every click and asked to open the fixed
                    // address above.
                    DeviceDesktop().openUrlInBrowser(osURL)
                }
            }
        )

    }

}

// The autostart switch row: its state, its result text and the toggle handling.
@Composable
fun AutostartSwitcher(model: SettingsScreenModel) {
    // Starts empty, so nothing shows beside the label until a toggle result arrives, even though
    // the visible flag starts true.
    val autostartResult = remember { mutableStateOf("") }
    // Read from the model only on the first composition. Afterwards the switch shows whatever is
    // written into this state, not a fresh model query.
    val autostartState = remember { mutableStateOf(value = model.autostartActive()) }
    val autostartResultVisible = remember { mutableStateOf(value = true) }
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Start on login",
        )
        if (autostartResultVisible.value) {
            Text(
                text = autostartResult.value,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The click handler does not flip autostartState itself. It passes all three states to
        // onAutostartToggle, so the switch moves only once the save writes the new value. Keying
        // remember on scope and model keeps one lambda while both stay the same.
        EthSwitch(
            checked = autostartState.value,
            onCheckedChange = remember(scope, model) {
                { checked: Boolean ->
                    onAutostartToggle(scope, model, autostartResult, autostartResultVisible, autostartState, checked)
                }
            },
        )
    }
}

/**
 * A centred logout button whose click runs logoutToLogin in a coroutine tied to this composable.
 * If the row leaves composition, that scope is cancelled along with any unfinished logout.
 */
@Composable
fun Logout(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconProgressButton(Icons.AutoMirrored.Filled.Logout, "Logout", {
            coroutineScope.launch {
                logoutToLogin(model)
            }
        })
    }
}

// Row with the simple mode label and a segmented switch; the switch state is loaded
// from the stored window settings and written back when an option is picked.
@Composable
internal fun KissModeSwitcher(
    model: SettingsScreenModel,
) {

    val coroutineScope = rememberCoroutineScope()

    // Starts at UNSET until the effect below has read the stored value, so Reset can appear
    // selected on the first frame.
    val kissSegmentState = remember {
        mutableStateOf(Ternary.UNSET)
    }

    val storedSettings = model.windowSettings.storedSettings

    // The effect restarts only when the storedSettings object itself changes. It reads the
    // settings once per start and does not keep listening for later writes.
    LaunchedEffect(storedSettings) {

        val settings = model.windowSettings.storedSettings.get()

        // Maps the nullable stored flag onto the three segments: true selects ON and false selects
        // OFF. Missing settings and a null kissMode both select Reset.
        kissSegmentState.value = when (settings?.kissMode) {

            true -> Ternary.TRUE

            false -> Ternary.FALSE

            null -> Ternary.UNSET

        }

    }

    Row (modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Simple Mode")
        SingleChoiceSegmentedButtonRow {

            // The list order sets each button's position and shape: index 0 is Reset, 1 is OFF and
            // 2 is ON, with count 3 taken from options.size.
            val options = listOf(
                Ternary.UNSET,
                Ternary.FALSE,
                Ternary.TRUE,
            )

            val optionLabels = mapOf(

                Ternary.UNSET to "Reset",

                Ternary.FALSE to "OFF",

                Ternary.TRUE to "ON",

            )

            // A button is drawn selected only when kissSegmentState equals its option. The click
            // leaves that state to the three setKissMode functions, which receive it.
            options.forEachIndexed { index, option ->
                SegmentedButton(
                    selected = kissSegmentState.value == option,
                    onClick = {

                        // Each option saves the mode and opens the first screen of that mode.
                        when (option) {

                            Ternary.UNSET -> setKissModeUnset(coroutineScope, kissSegmentState, model)

                            Ternary.FALSE -> setKissModeDisabled(coroutineScope, kissSegmentState, model)

                            Ternary.TRUE -> setKissModeEnabled(coroutineScope, kissSegmentState, model)

                        }

                        },
                    shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                    label = {

                        Text(optionLabels[option] ?: "")

                    },

                )
            }
        }
    }

}

// Row with the Early Access Program switch, bound to the user environment's update setting.
@Composable
internal fun EAPSwitcher(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()

    // True only when the user environment reports the PREVIEW stage. A null environment, and the
    // time before the first emission, both give false.
    val enabledState = model.environment.userEnv.updates
        .map { it?.stage == Stage.PREVIEW }
        .collectAsState(false)
    val enabled = enabledState.value

    // The switch keeps no state of its own. After eapSwitcherSetStage runs, its position changes
    // only when userEnv.updates emits a new stage.
    val onEnabledChange: (Boolean) -> Unit = { checked ->
        coroutineScope.launch {
            checked.eapSwitcherSetStage(model)
        }
    }
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Text("Early Access Program")
        EthSwitch(
            checked = enabled,
            onCheckedChange = onEnabledChange,
        )
    }
}

@Composable
internal fun ToolboxEnvironmentSwitcher(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()

    // Non-null while the confirmation popup is open. It holds the requested set, which has not
    // been applied yet.
    var pendingTrustnixEnvs by remember { mutableStateOf<Set<EnvironmentType>?>(null) }
    // The drawn selection, seeded with PRODUCTION and then overwritten from activeEnvTypes. Clicks
    // never write it, so it changes only after the model reports a new configuration.
    val segmentState = remember { mutableStateOf<Set<EnvironmentType>>(setOf(EnvironmentType.PRODUCTION)) }

    // Reflect user preference
    val activeEnvTypes by model.environment.userEnv.updates
        .map { env -> env?.activeTrustnixConfigs()?.map { it.env }?.toSet() ?: setOf(EnvironmentType.PRODUCTION) }
        .distinctUntilChanged()
        .collectAsState(setOf(EnvironmentType.PRODUCTION))
    // Copies each distinct set of active types into the drawn selection. A null environment or a
    // null config list falls back to PRODUCTION alone.
    LaunchedEffect(activeEnvTypes) { segmentState.value = activeEnvTypes }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text("Trustnix")

        MultiChoiceSegmentedButtonRow {


            // Shared by all four buttons; itemShape(index, 4) then gives each button its place in
            // the row.
            val baseModifier = Modifier
                .height(compactHeight)
                .widthIn(max = maxWidth)

            // Local and Test are exclusive
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.LOCAL in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(0, 4),
                onCheckedChange = {
                    if (it) pendingTrustnixEnvs = setOf(EnvironmentType.LOCAL)
                },
                icon = {},
                label = { Text(EnvironmentType.LOCAL.name) }
            )

            // Checking Test asks for Test alone and drops every other environment. Unchecking
            // Local or Test does nothing, because only the checked case sets a pending value.
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.TEST in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(1, 4),
                onCheckedChange = {
                    if (it) pendingTrustnixEnvs = setOf(EnvironmentType.TEST)
                },
                icon = {},
                label = { Text(EnvironmentType.TEST.name) }
            )

            // Integration and Production may be combined; the last one selected cannot be removed
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.INTEGRATION in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(2, 4),
                onCheckedChange = { checked ->
                    val current = segmentState.value.filter { e -> e == EnvironmentType.PRODUCTION }.toSet()
                    val next = if (checked) current + EnvironmentType.INTEGRATION else current
                    if (next.isNotEmpty()) pendingTrustnixEnvs = next
                },
                icon = {},
                label = { Text(EnvironmentType.INTEGRATION.name) }
            )

            // Integration and Production keep only each other when toggled. Example: checking
            // Integration while {PRODUCTION} is active asks for {PRODUCTION, INTEGRATION}.
            // Unchecking Production from {INTEGRATION, PRODUCTION} asks for {INTEGRATION}.
            // Unchecking Production when it is the only choice gives an empty set and is ignored.
            // Checking Production while LOCAL is active asks for {PRODUCTION}, since LOCAL is not
            // carried over.
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.PRODUCTION in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(3, 4),
                onCheckedChange = { checked ->
                    val current = segmentState.value.filter { e -> e == EnvironmentType.INTEGRATION }.toSet()
                    val next = if (checked) current + EnvironmentType.PRODUCTION else current
                    if (next.isNotEmpty()) pendingTrustnixEnvs = next
                },
                icon = {},
                label = { Text(EnvironmentType.PRODUCTION.name) }
            )

        }


    }

    // Reflect internal state changes

    if (pendingTrustnixEnvs != null) {
        // Names are joined with a plus sign in the set's insertion order. Example: checking
        // Integration while Production is on gives "Trustnix Environment switched to
        // PRODUCTION+INTEGRATION".
        val title = "Trustnix Environment switched to ${pendingTrustnixEnvs?.joinToString("+") { it.name }}"
        // Dismissing clears the pending set without applying it.
        Popup(
            text = title,
            onDismiss = { pendingTrustnixEnvs = null }
        ) {
            IconProgressLink(
                label = "Yes",
                onClick = {
                    coroutineScope.launch {
                        // The pending set is read when the coroutine runs and cleared only after
                        // setTrustnix returns, so the popup stays open until the model has the
                        // change. The segments then follow through activeEnvTypes.
                        pendingTrustnixEnvs?.let { model.environment.setTrustnix(it) }
                        pendingTrustnixEnvs = null
                    }
                }
            )
        }
    }

}

// The developer environment switcher: a row with a segmented control that picks the
// environment and a confirmation popup shown when a restart is needed to apply the choice.
// compactHeight and maxWidth are declared elsewhere in this file.
@Composable
internal fun EnvironmentSwitcher(model: SettingsScreenModel) {
    // UI
    val coroutineScope = rememberCoroutineScope()

    // Environment
    var pendingEnv by remember {
        // Set by a segment click that needs a restart; a non-null value shows the restart popup.
        mutableStateOf<EnvironmentType?>(value = null)
    }
    val segmentState = remember {
        mutableStateOf(EnvironmentType.PRODUCTION)
    }
    // Follows the configured environment from userEnv. A null environment or config counts as
    // PRODUCTION, and distinctUntilChanged skips repeated values.
    val envType by model.environment.userEnv.updates.map {
        it?.config?.env ?: EnvironmentType.PRODUCTION
    }.distinctUntilChanged().collectAsState(initial = EnvironmentType.PRODUCTION)

    // Clicks never write segmentState, so the highlighted segment changes only when the model
    // reports a new environment.
    LaunchedEffect(envType) {
        segmentState.value = envType
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Environment")
        SingleChoiceSegmentedButtonRow {
            // A click is ignored when Test is already current or when the current environment is
            // LOCAL. So from LOCAL none of the three buttons can start a switch; otherwise the
            // click only records the choice and the popup below applies it.
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.TEST,
                onClick = {
                    if (listOf(EnvironmentType.TEST, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.TEST
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 0,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Test"
                )
            }
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.INTEGRATION,
                onClick = {
                    if (listOf(EnvironmentType.INTEGRATION, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.INTEGRATION
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 1,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Integration"
                )
            }
            // Example: with INTEGRATION current, clicking Production sets pendingEnv to PRODUCTION
            // and opens the restart popup. Clicking it while PRODUCTION is already current does
            // nothing.
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.PRODUCTION,
                onClick = {
                    if (listOf(EnvironmentType.PRODUCTION, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.PRODUCTION
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 2,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Production"
                )
            }
        }
    }

    // This will confirm the selected enviromnent
    if (pendingEnv != null) {
        // Dismissing drops the pending choice; only Restart applies it.
        Popup(
            text = "In order to switch environment the Toolbox will restart.",
            onDismiss = { pendingEnv = null }
        ) {
            IconProgressLink(
                label = "Restart",
                onClick = remember(coroutineScope, model) {
                    {
                        // pendingEnv is a delegated state read when the coroutine runs. So the
                        // remembered lambda still passes the latest choice, even though pendingEnv
                        // is not a remember key.
                        coroutineScope.launch {
                            onEnvironmentSwitcherExit(
                                model = model,
                                pendingEnv = pendingEnv
                            )
                        }
                    }
                }
            )
        }
    }
}

// Row with the cache-clearing caption and a button that shows progress while the cache is cleared.
@Composable
internal fun ClearCache(model: SettingsScreenModel) {
    // Both states are handed to ClearCacheAction so it can update them. cacheLoading also drives
    // the spinner on the link.
    val cacheLoading = remember { mutableStateOf(false) }
    val resultClearCache = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    Row(
            modifier = Modifier.fillMaxWidth().height(50.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // Caption column: a title plus a smaller 12 sp note saying that the app restarts.
        Column {
            Text("Clear App Cache")
            Text(
                    "Toolbox will restart",
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(fontSize = 12.sp)
            )
        }
        // Positional arguments are icon, label, click handler, and then the spinning flag read
        // from cacheLoading.
        IconProgressLink(
                Icons.Outlined.Delete,
                "Clear Cache",
                {
                    coroutineScope.launch {
                        // Progress shows exactly while clearCache is running.
                        ClearCacheAction(model, resultClearCache, cacheLoading)
                    }
                },
                cacheLoading.value
        )
    }
}

// Developer-only row that logs a caught test exception.
@Composable
internal fun ErrorGenerator(model: SettingsScreenModel) {
    // The logger is named after the runtime class of the model and is looked up again on each
    // recomposition.
    val log = LoggerFactory.getLogger(model.javaClass)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Sentry Test")

        IconProgressLink(
            icon = Icons.AutoMirrored.Filled.Send,
            label = "Emit Error",
            onClick = remember(log) {
                {
                    // The exception is thrown and caught on the spot, so the error-level log event
                    // carries a real Exception with its stack trace and not only a message.
                    try {
                        throw Exception("Send Test Error Logs")
                    } catch (ex: Exception) {
                        log.error("Successfully caught Test Error Logs", ex)
                    }
                }
            }
        )
    }
}

// Row with the telemetry label, the last report result and a switch toggling Sentry.
@Composable
internal fun TelemetrySwitcher(model: SettingsScreenModel) {
    val reportResult = remember { mutableStateOf("") }
    val reportResultVisible = remember { mutableStateOf(true) }
    // Starts false and is replaced by the model's answer once the effect below runs, so the switch
    // can briefly show off.
    val reportState = remember { mutableStateOf(false) }

    // Initializes State using Sentry Status
    LaunchedEffect(model.sentryStore.sentryConfig) {
        // Re-read whenever the sentryConfig object from sentryStore differs between compositions.
        reportState.value = model.sentryActive()
    }
    val scope = rememberCoroutineScope()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Send Errors & Telemetry")
        // The result text is shown only while reportResultVisible is true. showTelemetryResult
        // turns it on and hides it again after two seconds.
        if (reportResultVisible.value) {
            Text(
                text = reportResult.value,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The checked state is read back from the model once the launched save has finished.
        EthSwitch(
            checked = reportState.value,
            onCheckedChange = {
                onTelemetryToggle(scope, model, reportResult, reportResultVisible, reportState, it)
            }
        )
    }
}

// Dark Mode Switcher
// A row with a label, the current override result and a segmented choice of
// forced dark, forced light, or following the system.
@Composable
fun DarkModeSwitcher(model: SettingsScreenModel) {
  val darkModeResult by remember { mutableStateOf("") }
  val darkModeResultVisible by remember { mutableStateOf(true) }
  val coroutineScope = rememberCoroutineScope()
  // Starts at UNSET, which is Auto, until the effect below loads the stored override.
  val segmentState = remember { mutableStateOf(Ternary.UNSET) }
  val systemIsDarkMode = isSystemInDarkTheme()
  // Load the stored override whenever the stored settings change
  LaunchedEffect(model.windowSettings.storedSettings) {
    // Maps the stored override: true selects Dark, false selects Light, and null selects Auto.
    when (model.darkModeOverride()) { true -> Ternary.TRUE; false -> Ternary.FALSE; null -> Ternary.UNSET }
      .also { segmentState.value = it }
  }
  // Render UI
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .height(50.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text("Force Dark Mode")
    if (darkModeResultVisible) {
      Text(
        text = darkModeResult,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium
      )
    }
    SingleChoiceSegmentedButtonRow {
      // Clicking the already selected Dark segment does nothing. Otherwise DarkModeOn runs in a
      // coroutine and receives segmentState; the click itself leaves the selection unchanged. Any
      // Exception it throws is logged through Kermit and does not reach the scope. The remember
      // keys include systemIsDarkMode, so the lambda always passes the current system theme.
      SegmentedButton(
        selected = segmentState.value == Ternary.TRUE,
        onClick = remember(coroutineScope, model, systemIsDarkMode) { {
          if (segmentState.value != Ternary.TRUE) {
            coroutineScope.launch {
              try {
                DarkModeOn(model, systemIsDarkMode, segmentState)
              } catch (e: Exception) {
                Logger.e("Failed setting dark mode override to dark mode: ${e.message}", e)
              }
            }
          }
        } },
        shape = SegmentedButtonDefaults.itemShape(0, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(Icons.Filled.Brightness4, null) },
        label = { Text("Dark") },
      )
      // Same pattern for Light: ignored while FALSE is selected. DarkModeOff gets the system theme
      // and segmentState, and its failures are logged.
      SegmentedButton(
        selected = segmentState.value == Ternary.FALSE,
        onClick = remember(coroutineScope, model, systemIsDarkMode) {
          {
            if (segmentState.value != Ternary.FALSE) {
              coroutineScope.launch {
                try {
                  DarkModeOff(model, systemIsDarkMode, segmentState)
                } catch (e: Exception) {
                  Logger.e("Failed setting dark mode override to light mode: ${e.message}", e)
                }
              }
            }
          }
        },
        shape = SegmentedButtonDefaults.itemShape(1, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(Icons.Filled.Brightness7, null) },
        label = { Text("Light") },
      )
      // Auto is ignored while UNSET is already selected; failures from DarkModeUnset are logged
      // like the others.
      SegmentedButton(
        selected = segmentState.value == Ternary.UNSET,
        onClick = remember(coroutineScope, model, systemIsDarkMode) {
          {
            if (segmentState.value != Ternary.UNSET) {
              coroutineScope.launch {
                try {
                  // Clears the stored override so the system setting applies, using the system
                  // theme read at the last composition, which the remember key keeps current.
                  DarkModeUnset(model, systemIsDarkMode, segmentState)
                } catch (e: Exception) {
                  Logger.e("Failed resetting dark mode override to system mode: ${e.message}", e)
                }
              }
            }
          }
        },
        shape = SegmentedButtonDefaults.itemShape(2, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Filled.AutoMode, null) },
        label = { Text("Auto") }
      )
    }
  }
}

// This file holds part of the Settings_screen.kt top-level declarations. This part
// builds the version-check row of the settings screen and the autostart delegate helpers.
@Composable
internal fun CheckVersion(model: SettingsScreenModel) {

    val coroutine = rememberCoroutineScope()
    val spinning = remember { mutableStateOf(false) }
    // Null until the configuration manager reports a version to update to; a non-null version
    // field means an update is available.
    val updateVersion by model.configurationManager.updateVersion.collectAsState(null)

    // False until the first check in this composition finishes, and true from then on.
    var isChecked by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Check Version")
        // An available update takes precedence, then a finished check, otherwise the text is
        // empty. Example: after a check with updateVersion still null, the text reads "already up
        // to date". If updateVersion later carries a version, it changes to "update available".
        val text = if (updateVersion?.version != null) "update available"
                else if (isChecked) "already up to date"
                else ""
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
        IconProgressLink(
            icon = Icons.Outlined.Refresh,
            label = "Check",
            onClick = remember(coroutine, model) { {

                coroutine.launch {
                    // The spinning flag brackets the suspending emitUpdateCheck call, so the
                    // refresh icon turns while it runs.
                    spinning.value = true
                    model.emitUpdateCheck()
                    // This is set only after emitUpdateCheck returns, so "already up to date" never
                    // shows while a check is still running.
                    isChecked = true
                    spinning.value = false
                }
            }},
            spinning = spinning.value
        )
    }
}
/**
 * Thin accessors over the remembered autostart states; each one reads or writes the value of the
 * MutableState passed in.
 */
private fun readAutostartResult(autostartResultDelegate: MutableState<String>) = autostartResultDelegate.value
private fun writeAutostartResult(autostartResultDelegate: MutableState<String>, autostartResult: String) { autostartResultDelegate.value = autostartResult }
private fun readAutostartState(autostartStateDelegate: MutableState<Boolean>) = autostartStateDelegate.value
/**
 * Internal, unlike its private neighbours, so other files in the module can set the switch
 * position.
 */
internal fun writeAutostartState(autostartStateDelegate: MutableState<Boolean>, checked: Boolean) { autostartStateDelegate.value = checked }
private fun readAutostartResultVisible(autostartResultVisibleDelegate: MutableState<Boolean>) = autostartResultVisibleDelegate.value
private fun writeAutostartResultVisible(autostartResultVisibleDelegate: MutableState<Boolean>, visible: Boolean) { autostartResultVisibleDelegate.value = visible }

// --- Auto-start ---

// Timer that hides the most recently shown auto-start result.
private var autostartResultHideJob: Job? = null

// Shows the result message and hides it again after two seconds.
internal fun showAutostartResult(
    scope: CoroutineScope,
    autostartResultDelegate: MutableState<String>,
    autostartResultVisibleDelegate: MutableState<Boolean>,
    result: String,
) {
    writeAutostartResult(autostartResultDelegate, result)
    writeAutostartResultVisible(autostartResultVisibleDelegate, true)
    // The hide timer runs in the caller's scope. If that scope is cancelled within the two
    // seconds, the message stays visible. A newer result replaces the previous timer.
    autostartResultHideJob?.cancel()
    // Example: a result at 0 s and another at 1.5 s cancel the first timer, so the second message
    // stays until 3.5 s. The job is file-level, so every caller shares it.
    autostartResultHideJob = scope.launch {
        delay(2000.milliseconds)
        writeAutostartResultVisible(autostartResultVisibleDelegate, false)
    }
}

/**
 * Runs the save in a new coroutine on the given scope. It passes that same scope on, together with
 * the three states the save may update.
 */
private fun onAutostartToggle(
    scope: CoroutineScope,
    model: SettingsScreenModel,
    autostartResultDelegate: MutableState<String>,
    autostartResultVisibleDelegate: MutableState<Boolean>,
    autostartStateDelegate: MutableState<Boolean>,
    enabled: Boolean,
) {
    scope.launch {
        AutostartSwitcherSave(
            model = model,
            enabled = enabled,
            scope = scope,
            autostartResult = autostartResultDelegate,
            autostartResultVisible = autostartResultVisibleDelegate,
            autostartState = autostartStateDelegate,
        )
    }
}

// --- EAP Mode ---

private fun readEapEnabled(enabledDelegate: State<Boolean>): Boolean =
    enabledDelegate.value

/**
 * Launches eapSwitcherSetStage for the requested state, the same call EAPSwitcher makes inline.
 */
private fun onEapToggle(
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    active: Boolean,
) {
    coroutineScope.launch {
        active.eapSwitcherSetStage(model)
    }
}

// --- Toolbox Environment ---

fun readPendingTrustnixEnvs(pendingTrustnixEnvsDelegate: MutableState<Set<EnvironmentType>>): Set<EnvironmentType> =
    pendingTrustnixEnvsDelegate.value

/**
 * Replaces the whole set held by the given state; it does not merge with the previous set.
 */
fun writePendingTrustnixEnvs(pendingTrustnixEnvsDelegate: MutableState<Set<EnvironmentType>>, value: Set<EnvironmentType>) {
    pendingTrustnixEnvsDelegate.value = value
}
private fun readActiveEnvTypes(activeEnvTypesDelegate: State<Set<EnvironmentType>>): Set<EnvironmentType> =
    activeEnvTypesDelegate.value

/**
 * Returns the enum constant's name, the same text the Trustnix buttons display.
 */
private fun environmentTypeName(type: EnvironmentType): CharSequence = type.name

// --- Environment ---

fun readPendingEnv(pendingEnvDelegate: MutableState<EnvironmentType?>): EnvironmentType? =
    pendingEnvDelegate.value

/**
 * Writing null here is allowed, because the environment state is nullable.
 */
private fun writePendingEnv(pendingEnvDelegate: MutableState<EnvironmentType?>, value: EnvironmentType?) {
    pendingEnvDelegate.value = value
}

private fun readEnvType(envTypeDelegate: State<EnvironmentType?>): EnvironmentType? =
    envTypeDelegate.value

// --- Cache ---

private fun readCacheLoading(cacheLoadingDelegate: MutableState<Boolean>): Boolean =
    cacheLoadingDelegate.value

/**
 * Public setter for the cache spinner flag; it only writes the value of the state passed in.
 */
fun writeCacheLoading(cacheLoadingDelegate: MutableState<Boolean>, value: Boolean) {
    cacheLoadingDelegate.value = value
}

// --- Telemetry ---

private fun readReportResult(reportResultDelegate: MutableState<String>): String =
    reportResultDelegate.value

private fun writeReportResult(reportResultDelegate: MutableState<String>, value: String) {
    reportResultDelegate.value = value
}

private fun readReportState(reportStateDelegate: MutableState<Boolean>): Boolean =
    reportStateDelegate.value

/**
 * Public setter for the telemetry switch state; like the other pairs here, it only touches the
 * value of the given state.
 */
fun writeReportState(reportStateDelegate: MutableState<Boolean>, value: Boolean) {
    reportStateDelegate.value = value
}

private fun readReportResultVisible(reportResultVisibleDelegate: MutableState<Boolean>): Boolean =
    reportResultVisibleDelegate.value

private fun writeReportResultVisible(reportResultVisibleDelegate: MutableState<Boolean>, value: Boolean) {
    reportResultVisibleDelegate.value = value
}

// Timer that hides the most recently shown telemetry result.
private var telemetryResultHideJob: Job? = null

// Shows the result message and hides it again after two seconds.
internal fun showTelemetryResult(
    coroutineScope: CoroutineScope,
    reportResultDelegate: MutableState<String>,
    reportResultVisibleDelegate: MutableState<Boolean>,
    result: String,
) {
    // Same pattern as showAutostartResult but with its own file-level job, so autostart and
    // telemetry messages time out independently.
    writeReportResult(reportResultDelegate, result)
    writeReportResultVisible(reportResultVisibleDelegate, true)
    // A newer result replaces the previous timer.
    telemetryResultHideJob?.cancel()
    // Example: with results at 0 s and 1 s, the first timer is cancelled and the message hides at
    // 3 s.
    telemetryResultHideJob = coroutineScope.launch {
        delay(2000.milliseconds)
        writeReportResultVisible(reportResultVisibleDelegate, false)
    }
}

/**
 * Launches telemetrySwitcherReport on the Boolean requested by the switch and passes the scope and
 * all three states on.
 */
private fun onTelemetryToggle(
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    reportResultDelegate: MutableState<String>,
    reportResultVisibleDelegate: MutableState<Boolean>,
    reportStateDelegate: MutableState<Boolean>,
    enabled: Boolean,
) {
    coroutineScope.launch {
        enabled.telemetrySwitcherReport(
            model = model,
            coroutineScope = coroutineScope,
            reportResult = reportResultDelegate,
            reportResultVisible = reportResultVisibleDelegate,
            reportState = reportStateDelegate,
        )
    }
}

// --- Dark Mode ---

private fun readDarkModeResult(darkModeResultDelegate: MutableState<String>): String =
    darkModeResultDelegate.value

/**
 * Dark mode result accessors; as with the others, they only read or write the value of the given
 * state.
 */
private fun writeDarkModeResult(darkModeResultDelegate: MutableState<String>, value: String) {
    darkModeResultDelegate.value = value
}

private fun readDarkModeResultVisible(darkModeResultVisibleDelegate: MutableState<Boolean>): Boolean =
    darkModeResultVisibleDelegate.value

private fun writeDarkModeResultVisible(darkModeResultVisibleDelegate: MutableState<Boolean>, value: Boolean) {
    darkModeResultVisibleDelegate.value = value
}

// --- Version Check ---

private fun readUpdateVersion(updateVersionDelegate: State<Version?>): Version? =
    updateVersionDelegate.value

private fun readIsChecked(isCheckedDelegate: MutableState<Boolean>): Boolean =
    isCheckedDelegate.value

/**
 * Public, unlike readIsChecked, so the checked flag can be set from outside this file.
 */
fun writeIsChecked(isCheckedDelegate: MutableState<Boolean>, value: Boolean) {
    isCheckedDelegate.value = value
}
