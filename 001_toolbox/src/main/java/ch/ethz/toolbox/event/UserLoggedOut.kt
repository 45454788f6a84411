package ch.ethz.toolbox.event

/**
 * Signals that the user is logged out.
 *
 * @param userInitiated whether the user clicked the logout button or not
 */
data class UserLoggedOut(val userInitiated: Boolean) : AbstractEvent("UserLoggedOut")
