package ch.ethz.toolbox.device

/**
 * Thrown when the user requests an action on a feature controlled by a managing
 * organization.
 */
class ManagedByOrganizationException(message: String) : IllegalStateException(message)
