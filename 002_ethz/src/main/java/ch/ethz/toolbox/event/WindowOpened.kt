/*
 * Singleton event with the type name WindowOpened and no payload of its own.
 */
package ch.ethz.toolbox.event

data object WindowOpened: AbstractEvent("WindowOpened")
