/*
 * Passes favorite and access-request changes from the screen on to TrustnixStore. Before the
 * access-request and bulk-favorite calls, it checks that the authentication store holds a
 * signed-in user.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.ui.WindowSettings

class TrustnixScreenModel(
    val userStore: AuthenticationStore,
    val trustnixStore: TrustnixStore,
    val windowSettings: WindowSettings
) : ScreenModel {

    suspend fun setServiceStartupState(
        service: TrustnixServiceAvailable,
        requestAccess: Boolean
    ) {
        val authentication = userStore.auth.value

        // Only act when a user is signed in
        if (authentication?.user == null) {
            return
        }

        trustnixStore.setRequestState(service, requestAccess)
    }

    suspend fun toggleFavorite(service: TrustnixServiceAvailable) {
        // Unlike the other two calls, this one runs without checking for a signed-in user.
        trustnixStore.toggleFavorite(service)
    }

    suspend fun switchFavorites(switchTo: Boolean) {
        val authentication = userStore.auth.value

        // If there is no authentication or no user, the call does nothing.
        if (authentication?.user == null) {
            return
        }

        trustnixStore.switchFavorites(switchTo)
    }

}
