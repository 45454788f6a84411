/*
 * Singleton event with the type name UserInstalledSoftware2of3 and no payload of its own.
 */
package ch.ethz.toolbox.event

data object UserInstalledSoftware2of3: AbstractEvent("UserInstalledSoftware2of3")
