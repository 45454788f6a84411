/*
 * Persists kiss mode as false through the settings model's saveKissMode.
 */
package ch.ethz.toolbox.ui.screen.settings

suspend fun saveKissModeDisabled(
    model: SettingsScreenModel
) {
    model.saveKissMode(false)
}
