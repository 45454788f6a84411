/*
 * Holds a private and public key as strings, serializable through kotlinx.serialization.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class KeypairResponse(
    var privateKey: String,
    var publicKey: String
)
