/*
 * Defines a remote-access plugin with id "trustnix" version "1" whose home-screen entry reports a
 * status derived from the TrustnixStore state. The entry's action flow is fixed to true, and its
 * callback navigates to TrustnixScreen.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.Section
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Trustnix plugin definition
 */

class TrustnixPluginDefinition(
    auth: AuthenticationStore, trustnixStore: TrustnixStore
) : PluginDefinition(
    Section.REMOTE_ACCESS, PluginId("trustnix", "1")
) {
    /**
     * Only CONNECTED maps to INSTALLED, NOT_READY to UNSPECIFIED, and every other state to
     * UNINSTALLED.
     */
    private val status: Flow<AgentStatus> = trustnixStore.state.map { state ->
        when (state) {
            TrustnixState.NOT_READY -> AgentStatus.UNSPECIFIED
            TrustnixState.CONNECTED -> AgentStatus.INSTALLED
            else -> AgentStatus.UNINSTALLED
        }
    }
    private val actionEnabled = flowOf(true)

    /**
     * Each read of this getter builds a new PluginHomescreen, but all of them share the one status
     * flow.
     */
    override val pluginHomescreen: PluginHomescreen
        get() {
            return PluginHomescreen(
                "Trustnix",
                flowOf("Manage"),
                flowOf(Icons.AutoMirrored.Filled.ArrowForward),
                status,
                actionEnabled
            ) { navigator ->
                navigator.navigateTo(TrustnixScreen())
            }
        }

}
