/*
 * Serializable wrapper whose single `results` property holds a list of `TrustnixAccessResultDto`
 * entries.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class GrantAccessV2Response(
    val results: List<TrustnixAccessResultDto>,
)
