/*
 * Lists the kinds of error whose messages ErrorHandler keeps, one message per kind.
 */
package ch.ethz.toolbox

enum class ErrorType {
    NETWORK_ACCESS
}
