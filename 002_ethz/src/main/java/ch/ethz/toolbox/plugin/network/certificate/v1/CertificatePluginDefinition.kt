/*
 * Maps certificate, client-registration and toolbox-detection update flows into the status,
 * enablement and info lines of the network section's home-screen tile, whose action opens
 * CertificateScreen.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class CertificatePluginDefinition(
    registration: ClientLocalStore,
    certificates: CertificateStore,
    toolboxV2Store: ToolboxV2Store,
): PluginDefinition(
    section = Section.NETWORK,
    pluginId = certificatesPluginId,
) {

    /**
     * Emits one info line only while detection reports installed, otherwise no info lines.
     */
    private val infos: Flow<List<String>> =
        toolboxV2Store.detectionFlow.map { detection ->
            if (detection.installed) listOf("managed by ETH Toolbox V2") else emptyList()
        }

    private val status: Flow<AgentStatus> =
        certificates.certificateContainer.updates.map {
            // Null or empty container means uninstalled; only a non-empty one counts as installed.
            if (it?.isNotEmpty() == true) {
                AgentStatus.INSTALLED
            } else {
                AgentStatus.UNINSTALLED
            }
        }

    /**
     * The registration value is ignored: enablement turns true at the client store's first
     * emission and stays true.
     */
    private val actionEnabled: Flow<Boolean> = registration.clientLocal.updates.map { true }

    /**
     * The getter builds a new PluginHomescreen on each access, but every instance reuses the same
     * three flows.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "Installed Profile",
            actionLabel = flowOf("Select"),
            actionIcon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            status = status,
            actionEnabled = actionEnabled,
            infos = infos,
            action = { navigator -> navigator.navigateTo(CertificateScreen()) },
        )

}
