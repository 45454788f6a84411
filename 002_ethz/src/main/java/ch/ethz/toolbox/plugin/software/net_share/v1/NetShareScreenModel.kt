/*
 * Holds the dependencies for the Net Share screen, which reads them through the internal
 * properties. The only behaviour it adds is a fixed text field width and a call that hands a path
 * to the desktop file browser.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.ui.navigator.Navigator

class NetShareScreenModel(
    internal val netShareManager: NetShareManager,
    internal val netShareStore: NetShareStore,
    internal val authenticationStore: AuthenticationStore,
    internal val eventBus: EventBus,
    internal val deviceDesktop: DeviceDesktop,
    internal val navigator: Navigator,
    internal val internet: AllNetworkProvider,
) : ScreenModel {

    val textFieldWidth: Dp = 280.dp

    // OPEN IN FILE BROWSER
    fun openPathInFileBrowser(path: String) {
        // Delegates straight to DeviceDesktop, with no check on the path.
        deviceDesktop.openPathInFileBrowser(path)
    }

    override fun onDispose() {
        super.onDispose()
    }

}
