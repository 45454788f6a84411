/*
 * Holds an id, a conditions-met flag and an optional explanation.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

data class TrustnixAccessResult(
    val id: Long,
    val conditionsMet: Boolean,
    val explanation: String?
)
