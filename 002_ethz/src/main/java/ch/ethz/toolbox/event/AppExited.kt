package ch.ethz.toolbox.event

/**
 * Indicate the application is about to stop running.
 */
data object AppExited : AbstractEvent("AppExited")
