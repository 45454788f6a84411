/*
 * Suspending wrapper that forwards to the settings model's exit call.
 */
package ch.ethz.toolbox.ui.screen.settings

suspend fun exitSettings(model: SettingsScreenModel) {
    model.exit()
}
