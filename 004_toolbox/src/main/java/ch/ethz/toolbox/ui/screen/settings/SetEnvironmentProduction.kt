/*
 * Sets the model's stored environment setting to the production type.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.EnvironmentType

suspend fun setEnvironmentProduction(model: SettingsScreenModel) {
    model.environment.set(EnvironmentType.PRODUCTION)
}
