/*
 * AuthenticationException subtype taking only a message, so its cause is always null.
 */
package ch.ethz.toolbox.backend.auth

class BadCredentialsException(
    message: String,
) : AuthenticationException(message)
