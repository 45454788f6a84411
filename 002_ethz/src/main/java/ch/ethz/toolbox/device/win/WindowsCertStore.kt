/*
 * Maps each certificate store scope to its Windows store location name.
 */
package ch.ethz.toolbox.device.win

enum class WindowsCertStore(val alias: String) {
    MACHINE("LocalMachine"),
    USER("CurrentUser")
}
