/*
 * Renders the Nessus Agent uninstall screen as a column of OS-specific instructions, a divider and
 * a list item holding a progress headline and the uninstall button. The uninstalling flag picks
 * which instructions appear. The progress state is passed to both the headline and the button,
 * while the uninstalling flag is passed to the button. Because these are Compose MutableStates
 * read during composition, changes to them recompose this content without further wiring.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice
import ch.ethz.toolbox.ui.navigator.Navigator

import kotlinx.coroutines.CoroutineScope

internal class UninstallContentLambda(
    private val uninstalling: MutableState<Boolean>,
    private val progress: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val model: NessusAgentInstallationModel,
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {
                // Reading the value here subscribes this block, so the instructions swap as soon
                // as the flag changes.
                if (uninstalling.value) {
                    if (OperatingSystem.current == OS.WINDOWS) {
                        WindowsAdminPromptNotice()
                    } else {
                        Text("Please follow the uninstall guide")
                    }
                } else {
                    // On macOS both texts appear, the stop instruction first; on other systems
                    // only the password notice shows.
                    if (OperatingSystem.current == OS.MACOS) {
                        Text("Please stop the Nessus Agent first by opening System Preferences, search for \"Nessus Agent\", clicking on the lock and then on \"Stop Nessus Client\".")
                    }

                    Text("After clicking the \"Uninstall\" button, you will be prompted for the admin password" +
                            " and the Nessus Client will be deleted.")
                }
            }

            HorizontalDivider()

            Spacer(Modifier.height(12.dp))

            ListItem(
                headlineContent = { UninstallProgressHeadline(progress) },
                supportingContent = { Text("Removing Nessus Agent from this device") },
                trailingContent = {
                    NessusAgentUninstallButton(uninstalling, coroutineScope, model, navigator, progress).invoke()
                },
            )
        }
    }

}
