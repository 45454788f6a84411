/*
 * Maps each value from an upstream flow to an agent install status and passes it to the wrapped
 * collector. Each value is cast to a nullable VpnConfiguration, and its state picks the status.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.FlowCollector

class VpnPluginDefinitionSpecialMap1Collector<T>(private val unsafeFlow: FlowCollector<AgentStatus>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A non-null value of any other type throws ClassCastException here.
        val vpnConfiguration = (value as VpnConfiguration?)

        // A null configuration, a null state and any state not listed, such as DISCONNECTED, fall
        // to the else branch and give UNINSTALLED.
        val agentStatus =
            when (vpnConfiguration?.state) {
                VpnState.CONNECTED -> AgentStatus.INSTALLED
                VpnState.CONNECTING, VpnState.RECONNECTING -> AgentStatus.INSTALLING
                VpnState.DISCONNECTING -> AgentStatus.UNINSTALLING
                VpnState.ACQUIRED_BY_OTHER, VpnState.AGENT_BUSY, VpnState.UNKNOWN -> AgentStatus.UNSPECIFIED
                else -> AgentStatus.UNINSTALLED
            }

        unsafeFlow.emit(agentStatus)
    }
}
