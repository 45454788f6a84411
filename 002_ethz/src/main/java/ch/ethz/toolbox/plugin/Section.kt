/*
 * Four section constants; declaration order fixes their ordinal values.
 */
package ch.ethz.toolbox.plugin

enum class Section {
    NETWORK,
    REMOTE_ACCESS,

    AGENT,

    NET_SHARE
}
