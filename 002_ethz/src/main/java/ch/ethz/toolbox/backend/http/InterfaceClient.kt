/*
 * Serializable record holding a name, a hardware address that may be null, and a list of address
 * strings.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class InterfaceClient(
  val name: String,
  val hardwareAddress: String?,
  val inetAddresses: List<String>,
)
