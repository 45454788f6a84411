/*
 * Shows an "Uninstall" link that removes the Nessus agent in a coroutine, with a spinner while the
 * shared uninstalling flag is true. On click the stored agent status is set to UNINSTALLING before
 * the manager's uninstall runs and reports progress into the shared progress state. Only on
 * success does it emit the uninstalled event, start client and realm updates, and pop the
 * navigator.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.event.NessusAgentUninstalled
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NessusAgentUninstallButton(
    private val uninstalling: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val model: NessusAgentInstallationModel,
    private val navigator: Navigator,
    private val progress: MutableState<String>
) {

    @Composable
    fun invoke() {
        // The click handler is kept across recompositions and rebuilt only when the scope, model
        // or navigator changes.
        val onClick: () -> Unit = remember(coroutineScope, model, navigator) {
            {
                coroutineScope.launch {

                    // 1) Indicate uninstalling
                    uninstalling.value = true

                    // 2) Set flag
                    val nessus = model.nessusStore.nessus.get()
                    // The prior status is kept so a failed uninstall can write it back; with no
                    // stored agent it stays null and null is stored again.
                    val previous = nessus?.installed
                    nessus?.installed = AgentStatus.UNINSTALLING
                    model.nessusStore.nessus.set(nessus)

                    // 3) Process with uninstallation
                    val success = model.nessusMgr.uninstall(progress)
                    // On failure the button resets and the stored status is restored, and
                    // no event, update or navigation runs.
                    if (!success) {
                        previous?.let { nessus?.installed = it }
                        model.nessusStore.nessus.set(nessus)
                        uninstalling.value = false
                        return@launch
                    }

                    // 4) Emit event
                    model.eventBus.emit(NessusAgentUninstalled)

                    // 5) Update client and realm
                    model.clientUpdating()
                    model.realmUpdating()

                    // 6) Go back
                    navigator.pop()

                    // 7) Unset flag
                    uninstalling.value = false

                }
            }
        }

        // Disabled exactly while spinning, so a running uninstall cannot be started a second time
        // from this link.
        IconProgressLink(
            icon = Icons.Default.Delete,
            label = "Uninstall",
            onClick = onClick,
            spinning = uninstalling.value,
            enabled = !uninstalling.value
        )
    }


}
