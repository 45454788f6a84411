package ch.ethz.toolbox.backend.http.outh2.flow

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * Generates a cryptographically random PKCE `code_verifier` compliant with RFC 7636.
 * The verifier is a 32-byte random value encoded as a URL-safe Base64 string without padding,
 * resulting in a 43-character string within the RFC's 43–128 character limit.
 *
 * @return A URL-safe Base64 encoded random string to use as the PKCE code verifier.
 * @see createCodeChallenge
 */
fun createCodeVerifier(): String {
    val code = ByteArray(32)
    SecureRandom().nextBytes(code)
    // The URL-safe alphabet (letters, digits, '-' and '_') stays within the characters RFC 7636
    // allows for a verifier.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(code)
}

/**
 * Derives the PKCE `code_challenge` from a given `code_verifier` using the SHA-256 hash,
 * as specified in RFC 7636 with method `"S256"`.
 * The challenge is the SHA-256 digest of the verifier, URL-safe Base64 encoded without padding.
 *
 * @param verifier The `code_verifier` produced by [createCodeVerifier].
 * @return The `code_challenge` to send in the authorization request.
 * @see createCodeVerifier
 */
fun createCodeChallenge(verifier: String): String {
    // The verifier is plain ASCII, so its UTF-8 bytes are the same bytes the server hashes.
    val encoded = verifier.toByteArray(Charsets.UTF_8)
    val buffer = MessageDigest.getInstance("SHA-256").apply { update(encoded, 0, encoded.size) }.digest()
    // The SHA-256 digest is 32 bytes, so the challenge is also 43 characters.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer)
}
