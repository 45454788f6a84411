/*
 * Serializable access-request result where only conditionsMet is required; omitted fields decode
 * as null or zero.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class AccessRequestSingleV2ResultDto(
  val conditionsMet: Boolean,
  val explanation: String? = null,
  val zoneFwStatus: String? = null,
  val zoneFwFirewallsDone: Int = 0,
  val zoneFwFirewallsTotal: Int = 0,
)
