/*
 * Suspending VPN backend calls for an XML config by tunnel group, a token and a Cisco version;
 * each result is nullable.
 */
package ch.ethz.toolbox.backend.http

interface VpnService {
    suspend fun getXmlConfigRequest(tungroup: String): VpnXmlConfig?

    suspend fun getToken(): VpnTokenConfig?

    suspend fun ciscoVersionRequest(version: SystemVersion): CiscoSwVersion?
}
