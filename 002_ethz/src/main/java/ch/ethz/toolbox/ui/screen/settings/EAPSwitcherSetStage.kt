/*
 * Stores the toggle as a stage, with true as PREVIEW and false as MAIN, then triggers the version
 * branch change.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Stage

internal suspend fun Boolean.eapSwitcherSetStage(model: SettingsScreenModel) {
    model.environment.set(if (this) Stage.PREVIEW else Stage.MAIN)
    // call on version branch changed!
    model.triggerVersionBranchChange()
}
