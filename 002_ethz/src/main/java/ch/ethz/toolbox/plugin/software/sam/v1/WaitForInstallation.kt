/*
 * Does nothing unless checkInstalled is set. Otherwise it waits for the agent, then calls
 * clientUpdating and realmUpdating in that order. It then reports Finished, clears installing and
 * pops the current screen.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.delay

// Polls the stored agent every second until it is installed and scheduled
suspend fun waitForInstallation(
    checkInstalled: MutableState<Boolean>,
    model: SAMAgentInstallationModel,
    progress: MutableState<String>,
    installing: MutableState<Boolean>,
    navigator: Navigator,
) {
    var sam: SamAgentV2?
    if (checkInstalled.value) {
        while (true) {
            sam = model.samStore.sam.get()
            // A missing agent counts as UNSPECIFIED, so polling goes on, and the loop exits only
            // once the agent is both installed and scheduled.
            if ((sam?.installed ?: AgentStatus.UNSPECIFIED) == AgentStatus.INSTALLED) {
                if ((model.samMgr.isScheduled())) {
                    model.clientUpdating()
                    break
                }
            }
            delay(1000L)
        }
        model.realmUpdating()
        progress.value = "Finished"
        installing.value = false
        navigator.pop()
    }
}
