/*
 * Renders the SAM Agent uninstall step as a full-size column: an instruction area whose text
 * depends on the uninstalling flag and the current operating system, then a divider and a list row
 * whose Uninstall control starts uninstallSamAgent in the caller's coroutine scope. The
 * uninstalling and progress states belong to the caller and are passed straight through. The same
 * state objects therefore drive the instruction text, the headline and the button's enabled and
 * spinning look.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Screen body for the SAM Agent uninstall step.
 */
@Composable
internal fun SAMAgentUninstallationScreenContent1(
    uninstalling: MutableState<Boolean>,
    progress: MutableState<String>,
    coroutineScope: CoroutineScope,
    model: SAMAgentInstallationModel,
    navigator: Navigator,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // While an uninstall is in progress, Windows shows the admin prompt notice and every
            // other system shows the guide hint.
            if (uninstalling.value) {
                when (OperatingSystem.current) {
                    OS.WINDOWS -> {
                        WindowsAdminPromptNotice()
                    }

                    else -> {
                        Text(text = "Please follow the uninstall guide")
                    }


                }
            } else {
                // This text is shown only while uninstalling is false, before the user has pressed
                // the button.
                Text(text = "After clicking the \"Uninstall\" button, you will be prompted for the admin password and the SAM Agent will be deleted.")
            }
        }

        HorizontalDivider()

        Spacer(modifier = Modifier.height(12.dp))

        // The headline receives the same progress state that the click handler passes on, so text
        // written there during the uninstall can appear in this row.
        ListItem(
            headlineContent = {
                SamAgentUninstallationHeadline(progress = progress)
            },
            supportingContent = {
                SamAgentDeletionErrorDescription()
            },
            trailingContent = {
                val scope = coroutineScope
                val currentModel = model
                val callback = navigator
                IconProgressLink(
                    icon = Icons.Default.Delete,
                    label = "Uninstall",
                    onClick = remember(scope, currentModel, callback) {
                        {
                            // remember keyed on scope, model and navigator keeps one click lambda
                            // across recompositions until one of those changes, and launching
                            // returns from the click at once.
                            scope.launch {
                                // Because enabled and spinning both read uninstalling, any change
                                // the call makes to that state disables the button or starts its
                                // spinner.
                                uninstallSamAgent(
                                    uninstalling,
                                    currentModel,
                                    progress,
                                    callback
                                )
                            }
                        }
                    },
                    enabled = !uninstalling.value,
                    spinning = uninstalling.value
                )
            }
        )

    }


}
