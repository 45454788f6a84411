/*
 * Serializable payload that pairs optional message text, null by default, with a required list of
 * InterfaceSystem entries.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class HelpMessage (
    val message : String? = null,
    val interfaces : List<InterfaceSystem>
        )
