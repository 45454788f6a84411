/*
 * Defines a network-section plugin whose homescreen tile shows whether certificate profiles are
 * installed. Each certificate container update is mapped to an install status, which the tile
 * shows beside a fixed label, action text and arrow icon.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class CertificatePluginDefinition(
    registration: ClientLocalStore,
    certificates: CertificateStore
) : PluginDefinition(Section.NETWORK, certificatesPluginId) {

    /**
     * A null update counts the same as an empty one, so the status stays UNINSTALLED until at
     * least one profile is present.
     */
    private val status: Flow<AgentStatus> = certificates.certificateContainer.updates.map { profiles ->
        if (!profiles.isNullOrEmpty()) {
            AgentStatus.INSTALLED
        } else {
            AgentStatus.UNINSTALLED
        }
    }

    // Always enabled; re-emitted whenever the local client registration changes
    private val actionEnabled: Flow<Boolean> = registration.clientLocal.updates.map { true }

    /**
     * Each call builds a new homescreen object, but they all share this instance's status and
     * actionEnabled flows.
     */
    override fun getPluginHomescreen(): PluginHomescreen {
        return PluginHomescreen(
            "Installed Profile",
            flowOf("Select"),
            flowOf(Icons.AutoMirrored.Default.ArrowForward),
            status,
            actionEnabled
        ) {
        }
    }
}
