package ch.ethz.toolbox.backend.http.outh2.jwt

import java.util.Base64
import kotlinx.serialization.json.Json

class TokenDecoder(
    private val json: Json = Json {
        ignoreUnknownKeys = true
    },
) {
    fun decode(token: String): Token {
        val decoder: Base64.Decoder = Base64.getUrlDecoder()
        // The claims are the second dot-separated part of the JWT
        val chunks: List<String> = token.split(".")
        val payload: String = String(decoder.decode(chunks[1]))
        return json.decodeFromString(payload)
    }
}
