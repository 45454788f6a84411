/*
 * Bridges a settings screen to Compose state holders: small read and write helpers expose the
 * value inside each MutableState or State, grouped by section. Auto-start, EAP and telemetry each
 * have a toggle handler. Each handler launches a coroutine on the given scope and hands the work
 * to applyAutostartToggle, applyEapActive or applyTelemetryToggle. The two result helpers store a
 * message, mark it visible, then launch a second coroutine that clears visibility after 2000 ms.
 * All state lives in the holders passed in, so every helper acts on whichever holder the caller
 * supplies.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.version.Version
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// --- Auto-start ---

// Shows the result message and hides it again after two seconds.
private fun showAutostartResult(
    scope: CoroutineScope,
    autostartResultDelegate: MutableState<String>,
    autostartResultVisibleDelegate: MutableState<Boolean>,
    result: String,
) {
    // The message is passed on before visibility is switched on, so the holder already has the new
    // text when visibility becomes true.
    setAutostartResult(autostartResultDelegate, result)
    setAutostartResultVisible(autostartResultVisibleDelegate, true)
    // The delayed hide runs as a child of scope. If the scope is cancelled within the 2000 ms, the
    // hide never runs and visibility stays true. Each call starts its own independent delayed
    // hide.
    scope.launch {
        delay(2000.milliseconds)
        setAutostartResultVisible(autostartResultVisibleDelegate, false)
    }
}

private fun onAutostartToggle(
    scope: CoroutineScope,
    model: SettingsScreenModel,
    autostartResultDelegate: MutableState<String>,
    autostartResultVisibleDelegate: MutableState<Boolean>,
    autostartStateDelegate: MutableState<AutostartStatus?>,
    enabled: Boolean,
) {
    // The toggle callback returns at once. applyAutostartToggle runs later inside the launched
    // coroutine and receives the same scope along with all three holders.
    scope.launch {
        applyAutostartToggle(
            model = model,
            enabled = enabled,
            scope = scope,
            autostartResultDelegate = autostartResultDelegate,
            autostartResultVisibleDelegate = autostartResultVisibleDelegate,
            autostartStateDelegate = autostartStateDelegate,
        )
    }
}

// --- EAP Mode ---

private fun readEapEnabled(enabledDelegate: State<Boolean>): Boolean =
    enabledDelegate.value

private fun onEapToggle(
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    active: Boolean,
) {
    // Only the model and the requested flag are forwarded. The call runs in the launched
    // coroutine, so the caller does not wait for it.
    coroutineScope.launch {
        applyEapActive(model, active)
    }
}

// --- Toolbox Environment ---

fun readPendingTrustnixEnvs(pendingTrustnixEnvsDelegate: MutableState<Set<EnvironmentType>>): Set<EnvironmentType> =
    pendingTrustnixEnvsDelegate.value

/**
 * The holder is notified only when a new set is assigned. A caller should build a new set, such as
 * current + type, rather than change the current one in place.
 */
fun writePendingTrustnixEnvs(pendingTrustnixEnvsDelegate: MutableState<Set<EnvironmentType>>, value: Set<EnvironmentType>) {
    pendingTrustnixEnvsDelegate.value = value
}
/**
 * Takes a read-only State, so this file can read the active set but never change it.
 */
private fun readActiveEnvTypes(activeEnvTypesDelegate: State<Set<EnvironmentType>>): Set<EnvironmentType> =
    activeEnvTypesDelegate.value

/**
 * Returns the type's name property as a CharSequence, so it can go wherever text is expected.
 */
private fun environmentTypeName(type: EnvironmentType): CharSequence = type.name

// --- Environment ---

fun readPendingEnv(pendingEnvDelegate: MutableState<EnvironmentType?>): EnvironmentType? =
    pendingEnvDelegate.value

/**
 * Null is stored as given, and readPendingEnv returns it unchanged, so callers must handle the
 * empty case.
 */
private fun writePendingEnv(pendingEnvDelegate: MutableState<EnvironmentType?>, value: EnvironmentType?) {
    pendingEnvDelegate.value = value
}

private fun readEnvType(envTypeDelegate: State<EnvironmentType?>): EnvironmentType? =
    envTypeDelegate.value

// --- Cache ---

private fun readCacheLoading(cacheLoadingDelegate: MutableState<Boolean>): Boolean =
    cacheLoadingDelegate.value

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

fun writeReportState(reportStateDelegate: MutableState<Boolean>, value: Boolean) {
    reportStateDelegate.value = value
}

private fun readReportResultVisible(reportResultVisibleDelegate: MutableState<Boolean>): Boolean =
    reportResultVisibleDelegate.value

private fun writeReportResultVisible(reportResultVisibleDelegate: MutableState<Boolean>, value: Boolean) {
    reportResultVisibleDelegate.value = value
}

// Shows the result message and hides it again after two seconds.
private fun showTelemetryResult(
    coroutineScope: CoroutineScope,
    reportResultDelegate: MutableState<String>,
    reportResultVisibleDelegate: MutableState<Boolean>,
    result: String,
) {
    // Same order as the auto-start helper: the text is stored first, then visibility is turned on.
    writeReportResult(reportResultDelegate, result)
    writeReportResultVisible(reportResultVisibleDelegate, true)
    // Visibility is cleared after 2000 ms unless the scope is cancelled first.
    coroutineScope.launch {
        delay(2000.milliseconds)
        writeReportResultVisible(reportResultVisibleDelegate, false)
    }
}

private fun onTelemetryToggle(
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    reportResultDelegate: MutableState<String>,
    reportResultVisibleDelegate: MutableState<Boolean>,
    reportStateDelegate: MutableState<Boolean>,
    enabled: Boolean,
) {
    // Unlike the EAP handler, this one also forwards reportStateDelegate and the result holders,
    // which lets applyTelemetryToggle reach the switch state and the message.
    coroutineScope.launch {
        applyTelemetryToggle(
            model = model,
            enabled = enabled,
            coroutineScope = coroutineScope,
            reportResultDelegate = reportResultDelegate,
            reportResultVisibleDelegate = reportResultVisibleDelegate,
            reportStateDelegate = reportStateDelegate,
        )
    }
}

// --- Dark Mode ---

private fun readDarkModeResult(darkModeResultDelegate: MutableState<String>): String =
    darkModeResultDelegate.value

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

/**
 * Reading value inside a composable makes that composable recompose whenever the flag changes.
 */
private fun readIsChecked(isCheckedDelegate: MutableState<Boolean>): Boolean =
    isCheckedDelegate.value

fun writeIsChecked(isCheckedDelegate: MutableState<Boolean>, value: Boolean) {
    isCheckedDelegate.value = value
}
