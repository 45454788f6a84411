/*
 * Holds the claims of a decoded JWT payload; the user_name and client_id JSON keys are mapped to
 * camelCase properties.
 */
package ch.ethz.toolbox.backend.http.outh2.jwt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding throws if any of these claims is missing.
 */
@Serializable
data class Token(

    val sub: String,
    val aud: String,
    val nbf: Long,

    @SerialName("user_name")
    val username: String,

    val iss: String,
    val exp: Long,
    val jti: String,

    @SerialName("client_id")
    val clientId: String,

    val authorities: Set<String>,
    val scope: Set<String>,
)
