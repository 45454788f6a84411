/*
 * Shows a screen that uninstalls the SAM agent after the user presses its button. Content gets the
 * installation model and the navigator, and keeps two local states: an uninstalling flag and a
 * progress string that the uninstaller writes into. A click starts a coroutine that marks the
 * stored agent as uninstalling and runs the uninstall. On failure it restores the earlier stored
 * agent state; on success it emits an uninstalled event, calls the model's update hooks and goes
 * back. The flag controls both the notice text and the button's enabled and progress display.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.SAMAgentUninstalled
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout

import kotlinx.coroutines.launch

import org.koin.compose.getKoin

class SAMAgentUninstallationScreen : Screen {
    @Composable
    override fun Content() {
        // >>>> Models
        // Model
        val model = getViewModel<SAMAgentInstallationModel>()

        // Coroutine scope
        val scope = rememberCoroutineScope()
        // <<<< Models

        // >>>> UI and states
        // Is uninstalling
        var isUninstalling by remember { mutableStateOf(false) }

        // Progress string, written by the uninstaller
        val progress = remember { mutableStateOf("") }
        // <<<< UI and states

        // >>>> Navigator
        val navigator = getKoin().get<Navigator>()
        // <<<< Navigator

        // UI
        Layout(
            title = { Text("SAM Agent Management") },
        ) {
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // While an uninstall runs, Windows users see the admin prompt notice and other
                    // systems see a hint to follow the guide; before that, the text warns that an
                    // admin password will be asked for.
                    if (isUninstalling) {
                        if (OperatingSystem.current == OS.WINDOWS) {
                            WindowsAdminPromptNotice()
                        } else {
                            Text("Please follow the uninstall guide")
                        }
                    } else {
                        Text("After clicking the \"Uninstall\" button, you will be prompted for the admin password and the SAM Agent will be deleted.")
                    }
                }

                HorizontalDivider()

                Spacer(modifier = Modifier.height(12.dp))

                // The headline switches from the fixed label to StatusText once the uninstaller
                // writes a non-empty progress string, so an empty string means no progress has
                // been reported yet.
                ListItem(
                    headlineContent = {
                        if (progress.value == "") {
                            Text("Uninstall SAM Agent")
                        } else {
                            StatusText(progress.value)
                        }
                    },
                    supportingContent = {},
                    trailingContent = {
                        IconProgressButton(
                            imageVector = Icons.Default.Delete,
                            text = "Uninstall",
                            isEnabled = !isUninstalling,
                            isInProgress = isUninstalling,
                            onClick = remember(scope, model, navigator) {
                                {
                                    // Keying remember on scope, model and navigator keeps the same
                                    // click lambda across recompositions; the coroutine belongs to
                                    // the composition's scope, so it is cancelled if the screen
                                    // leaves composition.
                                    scope.launch {
                                        // Setting the flag before any work disables the button,
                                        // because isEnabled is its negation, so a repeat click
                                        // during the suspend calls cannot start a second
                                        // uninstall.
                                        isUninstalling = true

                                        // Update state; a failed uninstall restores the previous one.
                                        val previous = model.samStore.sam.get()
                                        // The previous value is read before this overwrite so the
                                        // failure branch can put back exactly what was stored, for
                                        // example an installed agent.
                                        model.samStore.sam.set(SamAgentV2(AgentStatus.UNINSTALLING))

                                        // Perform uninstallation
                                        val ok = model.samMgr.uninstall(progress)

                                        // Error
                                        if (!ok) {
                                            // After a failed uninstall the progress string is not
                                            // cleared, so the headline keeps showing the
                                            // uninstaller's last status while the button becomes
                                            // usable again.
                                            model.samStore.sam.set(previous)
                                            isUninstalling = false
                                            return@launch
                                        }

                                        // Update
                                        model.eventBus.emit(SAMAgentUninstalled)
                                        // This runs only after a successful uninstall: the event
                                        // is emitted first, then the model's update calls run, and
                                        // after that the screen pops itself off the navigator.
                                        model.clientUpdating()
                                        model.realmUpdating()

                                        // Navigate
                                        navigator.pop()

                                        // UI
                                        isUninstalling = false
                                    }
                                }
                            },
                        )
                    },
                )
            }
        }
    }
}
