/*
 * Stores any pending environment choice, then exits the model; a null choice skips storing.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.EnvironmentType

internal suspend fun onEnvironmentSwitcherExit(
    model: SettingsScreenModel,
    pendingEnv: EnvironmentType?
) {
    pendingEnv?.let {
        model.environment.set(it)
    }
    model.exit()
}
