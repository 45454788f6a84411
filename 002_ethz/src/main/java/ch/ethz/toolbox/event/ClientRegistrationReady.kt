package ch.ethz.toolbox.event

/**
 * Indicate that the registration of this client has completed successfully.
 */
data object ClientRegistrationReady : AbstractEvent("ClientRegistrationReady")
