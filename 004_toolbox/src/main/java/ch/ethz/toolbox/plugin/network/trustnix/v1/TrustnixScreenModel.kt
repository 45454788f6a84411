/*
 * Voyager screen model exposing the stores, event bus and window settings, with two store wrappers
 * used by the polling and toggle helpers.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.ui.WindowSettings
import kotlin.time.Instant

class TrustnixScreenModel(
    val userStore: AuthenticationStore,
    val eventBus: EventBus,
    val trustnixStore: TrustnixStore,
    val windowSettings: WindowSettings
) : ScreenModel {
    suspend fun setServiceStartupState(service: TrustnixServiceAvailable, requestAccess: Boolean) {
        trustnixStore.setRequestState(service, requestAccess)
    }

    suspend fun getLastUpdated(service: TrustnixServiceAvailable): Instant? {
        // Null when the map is missing, lacks service.id, or has no lastUpdated.
        return trustnixStore.getServicesAvailableMap()?.get(service.id)?.lastUpdated
    }
}
