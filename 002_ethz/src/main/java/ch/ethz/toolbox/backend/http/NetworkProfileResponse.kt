/*
 * Carries one network profile as an immutable serializable record that bundles its connection,
 * SSIDs, authentication method, realm, flags and alerts.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.realm.Alert
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Ssid
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from encoded input; lists then default to empty and flags to
 * false.
 */
@Serializable
data class NetworkProfileResponse(
    val id: Long,
    val name: String,
    val networkConnection: NetworkConnection,
    val ssids: List<Ssid> = listOf(),
    val authenticationMethod: AuthenticationMethod,
    val realm: String,
    val enabled: Boolean = false,
    val selected: Boolean = false,
    val alerts: List<Alert> = listOf()
)
