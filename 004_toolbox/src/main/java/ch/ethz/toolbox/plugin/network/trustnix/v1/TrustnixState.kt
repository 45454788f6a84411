/*
 * States of the Trustnix connection; the services updater sets READY or NOT_READY.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

enum class TrustnixState {
    UNKNOWN,
    ERROR,
    CONNECTED,
    CONNECTING,
    DISCONNECTING,
    READY,
    NOT_READY,
}
