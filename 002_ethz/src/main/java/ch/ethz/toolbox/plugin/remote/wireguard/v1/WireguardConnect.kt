/*
 * Runs a connect for the selected realm with the shared updating flag raised for its duration,
 * while the model writes progress into the shared status text.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState

import kotlin.text.isNotBlank

internal class WireguardConnect(
    private val realmSelected: MutableState<String>,
    private val updating: MutableState<Boolean>,
    private val model: WireguardScreenModel,
    private val statusText: MutableState<String>
) {

    suspend operator fun invoke() {
        // A blank realm selection does nothing and leaves the updating flag untouched.
        if (realmSelected.value.isNotBlank()) {
            updating.value = true
            model.connect(realmSelected.value, statusText)
            updating.value = false
        }
    }

}
