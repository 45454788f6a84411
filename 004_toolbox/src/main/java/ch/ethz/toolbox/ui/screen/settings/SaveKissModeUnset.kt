/*
 * Saves kiss mode as null, matching the UNSET segment choice.
 */
package ch.ethz.toolbox.ui.screen.settings

suspend fun saveKissModeUnset(
    model: SettingsScreenModel
) {
    model.saveKissMode(null)
}
