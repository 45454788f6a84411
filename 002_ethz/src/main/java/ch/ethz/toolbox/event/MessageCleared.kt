package ch.ethz.toolbox.event

/**
 * The singleton event instance of 'MessageCleared'.
 */

data object MessageCleared : AbstractEvent(MessageClearedEventType)
