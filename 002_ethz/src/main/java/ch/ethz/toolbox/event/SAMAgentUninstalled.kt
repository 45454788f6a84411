package ch.ethz.toolbox.event

/**
 * The singleton event instance of 'SAMAgentUninstalled'
 */
data object SAMAgentUninstalled : AbstractEvent(SAMAgentUninstalledEventType)
