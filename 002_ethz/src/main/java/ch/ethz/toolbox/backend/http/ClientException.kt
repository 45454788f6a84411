/*
 * Abstract RuntimeException base: it cannot be thrown directly, and each subclass must pass a
 * non-null message.
 */
package ch.ethz.toolbox.backend.http

abstract class ClientException(message: String): RuntimeException(message)
