package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.EnvironmentType

/**
 * This suspends, so callers must launch it, unlike the setKissMode helpers, which launch
 * internally.
 */
internal suspend fun switchToLocalEnvironment(
    model: SettingsScreenModel
) {
    // Switch trustnix connection to local env.
    model.environment.setTrustnix(setOf(EnvironmentType.LOCAL))
}
