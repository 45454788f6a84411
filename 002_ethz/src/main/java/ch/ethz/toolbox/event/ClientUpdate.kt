package ch.ethz.toolbox.event

/**
 * Request an application update, if required.
 */
data object ClientUpdate : AbstractEvent("ClientUpdate")
