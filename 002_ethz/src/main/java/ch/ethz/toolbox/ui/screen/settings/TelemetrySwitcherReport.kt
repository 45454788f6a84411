/*
 * Saves the telemetry toggle through the model and shows "success!", "failed!" or the thrown
 * exception's message via showTelemetryResult. The switch is then reread from the model.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal suspend fun Boolean.telemetrySwitcherReport(
    model: SettingsScreenModel,
    coroutineScope: CoroutineScope,
    reportResult: MutableState<String>,
    reportResultVisible: MutableState<Boolean>,
    reportState: MutableState<Boolean>
) {
    try {
        if (model.saveSentry(this)) {
            showTelemetryResult(coroutineScope, reportResult, reportResultVisible, "success!")
        } else {
            showTelemetryResult(coroutineScope, reportResult, reportResultVisible, "failed!")
        }
    } catch (e: Exception) {
        // A null message is shown as the text "null", since toString is called on it.
        showTelemetryResult(coroutineScope, reportResult, reportResultVisible, e.message.toString())
    } finally {
        // Always refresh the switch from the actually stored state
        reportState.value = model.sentryActive()
    }
}
