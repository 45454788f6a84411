/*
 * Forwards screen actions on Trustnix services to TrustnixStore. Setting a startup request and
 * switching favorites quietly return without effect while no user is signed in.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.ui.WindowSettings

class TrustnixScreenModel(
    val userStore: AuthenticationStore,
    val trustnixStore: TrustnixStore,
    val windowSettings: WindowSettings,
    val toolboxV2Store: ToolboxV2Store
) : ScreenModel {

    suspend fun setServiceStartupState(service: TrustnixServiceAvailable, requestAccess: Boolean) {
        // Only signed-in users may change the startup state
        userStore.auth.value?.user ?: return

        trustnixStore.setRequestState(service, requestAccess)
    }


    /**
     * Unlike the other two methods, this one reaches the store without checking for a signed-in
     * user.
     */
    suspend fun toggleFavorite(service: TrustnixServiceAvailable) {
        trustnixStore.toggleFavorite(service)
    }

    suspend fun switchFavorites(switchTo: Boolean) {
        userStore.auth.value?.user ?: return

        trustnixStore.switchFavorites(switchTo)
    }
}
