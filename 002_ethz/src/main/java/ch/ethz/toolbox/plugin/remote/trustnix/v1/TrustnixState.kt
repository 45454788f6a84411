/*
 * Names the ten states a Trustnix service can take.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

enum class TrustnixState {
    UNKNOWN,
    ERROR,
    ENABLED,
    ZONE_FW_PENDING,
    ENABLING,
    DISABLING,
    READY,
    NOT_READY,
    NOT_CONFIGURED,
    NOT_AT_ETHZ,
}
