/*
 * Serializable record of a network profile's id, name and mutable selection flag.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class NetworkProfileMetadata(
    val id: Long,
    val name: String,
    var selected: Boolean = false
)
