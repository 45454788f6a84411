package ch.ethz.toolbox.client.remote

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Clock
import kotlin.time.Instant

/**
 * Client data as known on the remote side.
 *
 * @property clientId Client unique id [Client]
 * @property status Current [Client] status
 * @property givenAt time of the consent given
 * @property created Client creation time
 * @property changed Client last change time
 * @property lastSeen Client last seen time
 */
@Serializable
data class ClientRemote(
    val clientId: Long? = null,
    val status:  String? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val givenAt: Instant?,
    @Serializable(with = InstantNullableSerializer::class)
    val created: Instant? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val changed: Instant? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val lastSeen: Instant? = null
)
{
    // Consent is given once the consent time is not in the future
    val consent = givenAt ?. let { it <= Clock . System . now( )  } == true
}
