/*
 * Singleton event with the type name UserInstalledSoftware3of3 and no payload of its own.
 */
package ch.ethz.toolbox.event

data object UserInstalledSoftware3of3: AbstractEvent("UserInstalledSoftware3of3")
