/*
 * Open unchecked exception for authentication failures, carrying a message and optional cause.
 */
package ch.ethz.toolbox.backend.auth

open class AuthenticationException(
    message: String,
    cause: Exception? = null,
) : RuntimeException(message, cause)
