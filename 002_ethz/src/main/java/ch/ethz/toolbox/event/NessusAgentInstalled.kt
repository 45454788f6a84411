package ch.ethz.toolbox.event

/**
 * The singleton event instance of 'NessusAgentInstalled'
 */

data object NessusAgentInstalled : AbstractEvent(NessusAgentInstalledEventType)
