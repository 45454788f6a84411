/*
 * Signals a REST client failure, passing only a message to ClientException.
 */
package ch.ethz.toolbox.backend.http

class RestClientException(message: String) : ClientException(message)
