/*
 * Waits until the stored Nessus agent reports it is installed and has a uuid. It then updates the
 * client and realm data, marks progress as finished, clears the installing flag and pops the
 * screen.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.ui.navigator.Navigator

import kotlinx.coroutines.delay

internal class NessusAgentInstallationScreenContent21(
    /**
     * Need to check nessus?
     */
    private val checkInstalled: MutableState<Boolean>,

    /**
     * Model
     */
    private val model: NessusAgentInstallationModel,

    /**
     * Progress of the installation
     */
    private val progress: MutableState<String>,

    /**
     * Whether the installation is running
     */
    private val installing: MutableState<Boolean>,

    /**
     * Bring out of this screen
     */
    private val navigator: Navigator,
) {
    suspend operator fun invoke() {
        // Returns at once unless a check was requested, so nothing is polled and no navigation
        // happens.
        if (!checkInstalled.value) {
            return
        }
        val nessusStore = model.nessusStore.nessus
        var nessus = nessusStore.get()
        // Loops while the record is null, not installed, or has no uuid, so a null read keeps it
        // waiting with no upper limit.
        while (
            nessus?.installed != AgentStatus.INSTALLED
            || nessus?.uuid == null
        ) {
            // Rereads the store once a second, and delay suspends here, so cancelling the
            // coroutine stops the loop.
            delay(1000)
            nessus = nessusStore.get()
        }

        model.clientUpdating()
        model.realmUpdating()
        progress.value = "Finished"
        installing.value = false

        // Pop runs last, after progress and installing are already set.
        navigator.pop()
    }
}
