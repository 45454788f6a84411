/*
 * Passes to the wrapped collector, for each upstream value, whether the VPN is in a transitional
 * state.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import kotlinx.coroutines.flow.FlowCollector

class VpnPluginDefinitionSpecialMap2Collector<T>(private val unsafeFlow: FlowCollector<Boolean>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        val vpnConfiguration = (value as VpnConfiguration?)
        val pendingStates = arrayOf(
            VpnState.CONNECTING,
            VpnState.RECONNECTING,
            VpnState.DISCONNECTING,
        )

        // A null configuration gives a null state, which the array never contains, so false is
        // emitted.
        unsafeFlow.emit(pendingStates.contains(vpnConfiguration?.state))
    }
}
