/*
 * Suspending WireGuard backend calls for a keypair and a realm-based config, both nullable.
 */
package ch.ethz.toolbox.backend.http

interface WireguardBackendService {
    suspend fun getKeypair(): KeypairResponse?

    suspend fun getConfigByRealm(wireguardConfigRequest: WireguardConfigRequest): WireguardConfigResponse?
}
