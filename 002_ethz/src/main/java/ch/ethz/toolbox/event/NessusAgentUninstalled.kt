package ch.ethz.toolbox.event

/**
 * The singleton event instance of 'NessusAgentUninstalled'
 */
data object NessusAgentUninstalled : AbstractEvent(NessusAgentUninstalledEventType)
