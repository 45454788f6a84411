/*
 * Network connection kinds, each paired with an alias string equal to its own name.
 */
package ch.ethz.toolbox.realm

enum class NetworkConnection(val alias: String) {
    WIFI("WIFI"),
    WIRED("WIRED"),
    VPN("VPN"),
    UNSPECIFIED("UNSPECIFIED")
}
