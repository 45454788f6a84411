/*
 * Holds a serializable network profile whose enabled and selected flags live in Compose state at
 * runtime, seeded from the private booleans; toSerializable writes the current state values back
 * into those booleans before saving.
 */
package ch.ethz.toolbox.realm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class NetworkProfile(
    val id: Long,
    val name: String,
    val networkConnection: NetworkConnection,
    val ssids: List<Ssid> = emptyList(),
    val authenticationMethod: AuthenticationMethod,
    val realm: String,
    private val enabledBoolean: Boolean = false,
    private val selectedBoolean: Boolean = false,
    val alerts: MutableList<Alert> = mutableListOf<Alert>(),
) {
    // mutable states used for compose. They are saved separately as boolean
    @Transient
    val enabled: MutableState<Boolean> = mutableStateOf(enabledBoolean)

    @Transient
    var selected: MutableState<Boolean> = mutableStateOf(selectedBoolean)

    fun toSerializable(): NetworkProfile {
        // copy reruns the state initializers, so the result gets new MutableState objects holding
        // the current values rather than sharing this instance's states.
        return copy(enabledBoolean = enabled.value, selectedBoolean = selected.value)
    }
}
