/*
 * Acts as a predicate that is true exactly when the value is non-null.
 */
package ch.ethz.toolbox.backend.http

val HasRoutableAddressIsInstance = { value: Any? -> value is Any }
