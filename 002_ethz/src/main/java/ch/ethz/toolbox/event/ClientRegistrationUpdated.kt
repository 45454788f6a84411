package ch.ethz.toolbox.event

/**
 * Indicate that the registration has been renewed.
 */
data object ClientRegistrationUpdated : AbstractEvent("ClientRegistrationUpdated")
