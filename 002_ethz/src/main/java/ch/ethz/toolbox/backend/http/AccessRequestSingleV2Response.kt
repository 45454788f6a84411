/*
 * Wraps a single access-request result in a serializable envelope under the key result.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class AccessRequestSingleV2Response(
  val result: AccessRequestSingleV2ResultDto,
)
