/*
 * Handles a tray VPN action. If the tray state is connected or reconnecting, it turns auto-connect
 * off and disconnects. Otherwise it reconnects with the last connection parameters, but only when
 * a stored VPN token and a non-empty password are both present. If any of these is missing, it
 * opens the VPN screen instead. Every path ends with a half-second delay, and any throwable is
 * logged rather than propagated.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnCredentials
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreen
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import org.koin.core.Koin
import org.slf4j.Logger

suspend fun connectOrDisconnectVpn(
    trayVpnState: MutableState<VpnState>,
    vpnStore: VpnStore,
    vpnClient: VpnClient,
    trayVpnLastConnection: MutableState<VpnConnectionParams?>,
    navigator: Navigator,
    windowSettings: WindowSettings,
    log: Logger,
    koin: Koin,
) {
    try {
        when {
            trayVpnState.value == VpnState.CONNECTED || trayVpnState.value == VpnState.RECONNECTING -> {
                // disable auto-connect before disconnecting
                vpnStore.setAutoConnect(false)
                vpnClient.disconnect()
            }

            // Branches are tested top to bottom, so with no remembered connection the screen opens
            // without parameters, whatever the token state.
            trayVpnLastConnection.value == null -> {
                // if there is no last connection, open the VPN window
                navigator.navigateTo(VpnScreen())

                // Only on macOS is the window also shown and focused; elsewhere just the navigator
                // target changes.
                if (OperatingSystem.current == OS.MACOS) {
                    windowSettings.showAndFocusWindowOnMac()
                }

            }

            vpnStore.configuration.get()?.vpnToken == null -> {

                trayVpnLastConnection.value?.let {

                    // if the VPN token is missing, open the VPN window
                    navigator.navigateTo(VpnScreen(it))

                    if (OperatingSystem.current == OS.MACOS) {
                        windowSettings.showAndFocusWindowOnMac()
                    }

                }

            }

            else -> trayVpnLastConnection.value?.let {

                // get vpnToken and vpnPassword
                val vpnToken = vpnStore.configuration.get()?.vpnToken
                // The password is only checked for emptiness; it is not passed to connect.
                val vpnPassword = koin.get<VpnCredentials>().password

                // if both are present, connect to VPN
                if (vpnToken != null && vpnPassword.isNotEmpty()) {
                    // The stored token, as a char array, is the credential handed to the client.
                    vpnClient.connect(it, mutableStateOf(""), null, vpnToken.toCharArray())
                } else {
                    // or navigate to VPN window
                    navigator.navigateTo(VpnScreen(it))

                    if (OperatingSystem.current == OS.MACOS) {
                        windowSettings.showAndFocusWindowOnMac()
                    }

                }
            }

        }
        delay(500.milliseconds)
    } catch (t: Throwable) {
        // Catching Throwable also catches coroutine cancellation raised by the delay, so that is
        // logged too.
        log.error("Error while connecting/disconnecting VPN", t)
    }
}
