/*
 * Describes the local machine for serialization: identity, version, hostname, user, serial,
 * network interfaces and consent.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * When decoding, missing keys take these defaults: no interfaces, WLAN and LAN both present, and
 * consent off.
 */
@Serializable
data class ClientLocal(
    val systemUuid: String?,
    val version: SystemVersion?,
    val hostname: String?,
    val systemUser: String?,
    val serialNumber: String?,
    val interfaces: List<InterfaceClient> = listOf(),
    val wlanInterfacesPresent: Boolean? = true,
    val lanInterfacesPresent: Boolean? = true,
    val consent: Boolean? = false
)
