/*
 * Inverts a service's access request through the model, choosing the new value from the passed
 * service object's requestAccess flag rather than rereading the store.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged

internal suspend fun toggleServiceAccess(
    service: TrustnixServiceAvailable,
    model: TrustnixScreenModel,
) {
    if (!service.requestAccess) {
        model.setServiceStartupState(service = service, requestAccess = true)
    } else {
        model.setServiceStartupState(service = service, requestAccess = false)
        return
    }

    // Emit a request change event only when access was requested
    model.eventBus.emit(TrustnixServiceRequestsChanged)
}
