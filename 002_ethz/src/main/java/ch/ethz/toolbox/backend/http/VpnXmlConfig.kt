/*
 * Serializable pairing of a tunnel group name with its XML configuration text.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class VpnXmlConfig(val tungroup: String, val xmlConfig: String)
