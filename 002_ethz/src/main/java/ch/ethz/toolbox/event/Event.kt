/*
 * Sealed event contract whose implementers must share this package; type names each event.
 */
package ch.ethz.toolbox.event

sealed interface Event {

    val type: String
}
