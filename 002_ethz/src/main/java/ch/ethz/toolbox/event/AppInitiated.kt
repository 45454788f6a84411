package ch.ethz.toolbox.event

/**
 * Initial system event to prompt tasks, that should be running once the app started.
 */
data object AppInitiated : AbstractEvent("AppInitiated")
