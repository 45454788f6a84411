/*
 * Enumerates the connection states the VPN code tracks, including transitional and failure cases.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

enum class VpnState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    RECONNECTING,
    ACQUIRED_BY_OTHER,
    AGENT_BUSY,
    NO_CERTIFICATE_AVAILABLE,
    UNKNOWN
}
