/*
 * Serializable record pairing a realm id and name with its network profiles.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class RealmMetadata(
    val id: Long,
    var realm: String,
    var networkProfiles: List<NetworkProfileMetadata> = listOf()
)
