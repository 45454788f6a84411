/*
 * Enumerates two message states, enabled and disabled, with no attached values.
 */
package ch.ethz.toolbox.backend.http

enum class MessageStatus {
    ENABLED,
    DISABLED
}
