/*
 * Renders the install button; a click runs the install in the given scope and keeps the stored
 * agent status in step. The status is set to INSTALLING before the manager call and reset to
 * UNINSTALLED if the call returns an error. Success emits SAMAgentInstalled and sets
 * checkInstalled, which hands off to waitForInstallation, and installing stays true until that
 * function clears it.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.SAMAgentInstalled
import ch.ethz.toolbox.ui.component.IconProgressLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun InstallButtonContent(
    installing: MutableState<Boolean>,
    selectedOrgUnit: MutableState<SamOrgUnit?>,
    coroutineScope: CoroutineScope,
    model: SAMAgentInstallationModel,
    progress: MutableState<String>,
    checkInstalled: MutableState<Boolean>
) {
    IconProgressLink(
        Icons.Default.InstallDesktop,
        "Install",
        {
            coroutineScope.launch {

                // Set to installing and update the device to reflect the install state
                installing.value = true
                // When no agent is stored, sam is null, and null is written back here and again in
                // the error branch.
                var sam = model.samStore.sam.get()
                sam?.let { it.installed = AgentStatus.INSTALLING }
                model.samStore.sam.set(sam)

                // Call the Manager to install SAM
                val err =
                    model.samMgr.install(progress, selectedOrgUnit.value?.code)
                if (err != null) {
                    // A null error message becomes the text "null" through toString.
                    progress.value = err.message.toString()
                    installing.value = false
                    sam?.let { it.installed = AgentStatus.UNINSTALLED }
                    model.samStore.sam.set(sam)
                } else {
                    model.eventBus.emit(SAMAgentInstalled)
                    checkInstalled.value = true
                }
            }
        },
        installing.value,
        // On Windows an org unit has to be selected first
        !installing.value && (OperatingSystem.current != OS.WINDOWS || selectedOrgUnit.value != null)
    )
}
