/*
 * Sets the model's stored environment setting to the integration type.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.EnvironmentType

suspend fun setEnvironmentIntegration(model: SettingsScreenModel) {
    model.environment.set(EnvironmentType.INTEGRATION)
}
