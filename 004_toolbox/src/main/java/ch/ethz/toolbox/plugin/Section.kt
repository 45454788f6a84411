/*
 * Enumerates three sections: network, remote access and software.
 */
package ch.ethz.toolbox.plugin

enum class Section {
    NETWORK,
    REMOTE_ACCESS,
    SOFTWARE,
}
