/*
 * Lists the states Trustnix can be in, including the transitional ENABLING and DISABLING.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

/** Trustnix state */
enum class TrustnixState {
    UNKNOWN,

    ERROR,

    ENABLED,
    ENABLING,
    DISABLING,
    READY,
    NOT_READY,
    NOT_CONFIGURED,
    NOT_AT_ETHZ,
}
