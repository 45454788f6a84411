/*
 * Base for events whose type string is fixed at construction.
 */
package ch.ethz.toolbox.event

abstract class AbstractEvent(override val type: String) : Event
