/*
 * Turns each upstream VPN configuration into a list of warning messages and passes it to the
 * wrapped collector.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import kotlinx.coroutines.flow.FlowCollector

class VpnPluginDefinitionSpecialMap3Collector<T>(private val unsafeFlow: FlowCollector<List<String>>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        val vpnConfiguration = (value as VpnConfiguration?)

        // Only the two contention states give a message. Every other state, and a null
        // configuration, gives an empty list.
        val warnings =
            when (vpnConfiguration?.state) {
                VpnState.ACQUIRED_BY_OTHER -> listOf("In use by another Cisco Secure Client")
                VpnState.AGENT_BUSY -> listOf("Cisco Secure Client is not responding")
                else -> listOf()
            }

        unsafeFlow.emit(warnings)
    }
}
