/*
 * Disconnects through the model with the shared updating flag raised for its duration; unlike
 * connect, it needs no realm selection.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState

internal class WireguardDisconnect(
    private val updating: MutableState<Boolean>,
    private val model: WireguardScreenModel,
    private val statusText: MutableState<String>
) {

    suspend operator fun invoke() {
        updating.value = true
        model.disconnect(statusText)
        updating.value = false
    }

}
