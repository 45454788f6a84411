/*
 * Carries the software version name that a Nessus version request returns.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class NessusSwVersion(
    val swVersionName: String
)
