/*
 * Runs one agent installation and keeps the stored agent status, the progress text and the UI
 * flags in step with it. The status is stored as INSTALLING first. On a returned error or a thrown
 * exception, the message goes to progress, installing is cleared and the status reverts to
 * UNINSTALLED. On success, installing stays true and checkInstalled is raised.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.event.NessusAgentInstalled

internal suspend fun installNessusAgent(
        installing: MutableState<Boolean>,
        model: NessusAgentInstallationModel,
        progress: MutableState<String>,
        checkInstalled: MutableState<Boolean>,
) {
    installing.value = true

    // Update status
    val nessusAgent: NessusAgent? = model.nessusStore.nessus.get()
    nessusAgent?.installed = AgentStatus.INSTALLING
    // Set immediately
    model.nessusStore.nessus.set(nessusAgent)

    try {
        val installError = model.nessusMgr.install(progress)

        // A null result from install means the installation succeeded.
        if (installError == null) {
            model.eventBus.emit(NessusAgentInstalled)
            checkInstalled.value = true
        } else {
            progress.value = installError.message.toString()
            installing.value = false

            // Update status
            nessusAgent?.installed = AgentStatus.UNINSTALLED
            model.nessusStore.nessus.set(nessusAgent)
        }
    } catch (e: Exception) {
        progress.value = e.message.toString()
        installing.value = false

        // Update status
        nessusAgent?.installed = AgentStatus.UNINSTALLED
        model.nessusStore.nessus.set(nessusAgent)
    }
}
