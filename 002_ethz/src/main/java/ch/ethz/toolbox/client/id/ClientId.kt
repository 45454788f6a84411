/*
 * Serializable holder for the numeric client identifier persisted by ClientIdStore.
 */
package ch.ethz.toolbox.client.id

import kotlinx.serialization.Serializable

@Serializable
data class ClientId(
  var clientId: Long,
)
