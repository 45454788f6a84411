/*
 * Renders the Net Share screen, picking one of three sections from the network and share state.
 * Content holds the connect flags, progress text, password dialog flag and connect job in
 * remembered state, then passes these holders to the section composables, which read and write
 * them. The progress text and help link are drawn below whichever section is active.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

import kotlinx.coroutines.Job

internal class NetShareScreen : Screen {

    @Composable
    override fun Content() {

        // The model supplies the authentication store, internet access check and share store read
        // below.
        val model = getViewModel<NetShareScreenModel>()

        val connecting = remember { mutableStateOf(false) }
        val success = remember { mutableStateOf(false) }
        // An empty string means no status to show; the sections fill it in.
        val progress = remember { mutableStateOf("") }

        val showTemporaryPasswordDialog = remember { mutableStateOf(false) }
        // Remembered, so the password dialog writes into the holder the connect action waits on.
        val temporaryPassword = remember { mutableStateOf<CharArray?>(null) }
        // Remembered, so the connect job survives recomposition.
        val connectJob = remember { mutableStateOf<Job?>(null) }

        // Falls back to an empty username when no authentication or user is stored.
        val username = model.authenticationStore.auth.value?.user?.username ?: ""

        Layout(title = { Text("Net Share") }) {

            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The network check runs first, so off that network only the prompt shows, even if
                // the share is installed.
                if (!model.internet.getInetAccess().isEthIp) {
                    ConnectFirstToEthNet()
                } else if (model.netShareStore.shareStatus.value == AgentStatus.INSTALLED) {
                    NetShareDisconnectSection(model, username, progress)
                } else {
                    NetShareConnectSection(model, showTemporaryPasswordDialog, temporaryPassword, connectJob, progress, connecting, success, username)
                }

                // Both sections write the same progress holder, so a message stays visible after
                // the screen switches between them.
                if (progress.value.isNotEmpty()) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatusText(progress.value)
                    }
                }

                HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 12.dp))

                // Shown in every branch, below the divider.
                NetShareHelpLink(model)
            }
        }
    }
}
