/*
 * Sets the service's startup state to false when requestAccess is true, and to true otherwise.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

internal suspend fun serviceItemStartupState(
    service: TrustnixServiceAvailable,
    model: TrustnixScreenModel,
) {
    when (service.requestAccess) {
        true -> model.setServiceStartupState(service, false)
        else -> model.setServiceStartupState(service, true)
    }
}
