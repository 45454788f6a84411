package ch.ethz.toolbox.ui.screen.settings

/**
 * Enable KISS mode
 *
 * This routine enables the KISS mode.
 *
 * @param model The model of the settings screen
 */
suspend fun enableKissMode(model: SettingsScreenModel) {
    // Passes true only; this routine never turns KISS mode off.
    model.saveKissMode(true)
}
