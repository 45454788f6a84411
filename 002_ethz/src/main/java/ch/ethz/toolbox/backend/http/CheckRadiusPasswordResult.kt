/*
 * Holds one flag reporting whether a checked password was correct, serializable via
 * kotlinx.serialization.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class CheckRadiusPasswordResult(
        val passwordCorrect: Boolean
)
