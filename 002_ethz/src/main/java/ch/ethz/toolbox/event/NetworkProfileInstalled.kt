package ch.ethz.toolbox.event

/**
 * The singleton event instance of [NetworkProfileInstalled].
 */
data object NetworkProfileInstalled : AbstractEvent(NetworkProfileInstalledEventType)
