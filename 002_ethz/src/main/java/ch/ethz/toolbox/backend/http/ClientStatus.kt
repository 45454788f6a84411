/*
 * Enumerates client activity states, covering active, shutdown, suspension stages, inactive and
 * unknown.
 */
package ch.ethz.toolbox.backend.http

enum class ClientStatus {
    ACTIVE,
    SHUTTING_DOWN,
    INACTIVE,
    SUSPENDING_NOTIFIED,
    SUSPENDING,
    SUSPENDED,
    UNKNOWN
}
