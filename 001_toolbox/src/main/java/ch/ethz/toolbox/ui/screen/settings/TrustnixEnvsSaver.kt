/*
 * Writes a pending set of environment types to the model's environment, then clears the pending
 * state.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.EnvironmentType

private class TrustnixEnvsSaver(
    private val pendingTrustnixEnvs: MutableState<Set<EnvironmentType>?>,
    private val model: SettingsScreenModel
) {
    suspend fun save() {
        val pending = pendingTrustnixEnvs.value
        if (pending != null) {
            model.environment.setTrustnix(pending)
        }
        // If setTrustnix throws, the pending value stays set.
        pendingTrustnixEnvs.value = null
    }
}
