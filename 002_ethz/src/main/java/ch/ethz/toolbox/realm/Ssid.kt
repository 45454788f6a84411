/*
 * Serializable record holding one network entry's numeric id, SSID and text labels.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class Ssid (
    val id: Long,
    val ssid: String,
    val displayName: String,
    val identifier: String,
    val uuid: String
)
