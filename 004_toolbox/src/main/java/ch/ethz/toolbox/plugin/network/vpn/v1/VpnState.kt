package ch.ethz.toolbox.plugin.network.vpn.v1

/**
 * Connection states of the VPN client, including error and unknown cases.
 */
enum class VpnState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    RECONNECTING,
    ACQUIRED_BY_OTHER,
    NO_CERTIFICATE_AVAILABLE,
    UNKNOWN,
}
