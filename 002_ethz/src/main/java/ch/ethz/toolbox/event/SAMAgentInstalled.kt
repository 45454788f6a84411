package ch.ethz.toolbox.event

/**
 * The singleton event instance of 'SAMAgentInstalled'
 */

data object SAMAgentInstalled : AbstractEvent(SAMAgentInstalledEventType)
