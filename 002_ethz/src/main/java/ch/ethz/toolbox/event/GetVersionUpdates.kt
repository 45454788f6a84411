package ch.ethz.toolbox.event

/**
 * The singleton event instance of Get Versions and Updates.
 */
data object GetVersionUpdates : AbstractEvent(GetVersionUpdatesEventType)
