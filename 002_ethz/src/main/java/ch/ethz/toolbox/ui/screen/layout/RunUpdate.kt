/*
 * Runs a software update while the UI is locked: interaction and top-level navigation are switched
 * off before the updater runs and restored afterwards.
 */
package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.version.Version

internal suspend fun runUpdate(
    enabled: MutableState<Boolean>,
    navigator: Navigator,
    updater: Updater,
    updateVersion: Version,
    progress: MutableState<String>
) {

    // The finally block restores navigation and the enabled flag even if update throws or the
    // coroutine is cancelled, so a failed update never leaves the screen locked.
    try {

        // Disable interaction
        enabled.value = false

        // Disable top-level navigation
        navigator.blockNavigation()

        // Start update
        updater.update(updateVersion, progress)

    } finally {

        // Unblock navigation
        navigator.unblockNavigation()

        // Enable interaction again
        enabled.value = true
    }
}
