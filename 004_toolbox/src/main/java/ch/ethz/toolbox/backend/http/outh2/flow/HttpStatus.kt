/*
 * Holds the HTTP status codes the flow compares responses against.
 */
package ch.ethz.toolbox.backend.http.outh2.flow

object HttpStatus {
    const val OK = 200
    const val FOUND = 302
    const val UNAUTHORIZED = 401
}
