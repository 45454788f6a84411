package ch.ethz.toolbox.backend.http.outh2.flow

import java.security.SecureRandom
import java.util.Base64

/**
 * Generates a cryptographically random 32-byte `state` value encoded as a URL-safe Base64
 * string (no padding). The state value is used as a CSRF nonce in the Authorization Code flow.
 *
 * @return A random URL-safe Base64 string suitable for use as an OAuth2 `state` parameter.
 */
internal fun generateState(): String {
    // 32 bytes encode to 43 URL-safe characters without padding, so the value needs no escaping in
    // a query string.
    val state = ByteArray(32)
    SecureRandom().nextBytes(state)
    return Base64.getUrlEncoder().withoutPadding().encodeToString(state)
}
